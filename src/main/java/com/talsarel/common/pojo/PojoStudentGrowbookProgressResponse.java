package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of grow:data_list_v3: each student's grow-book progress.
 */
public class PojoStudentGrowbookProgressResponse implements ResponseInfoInte {

    private String result;
    private String message;
    private List<PojoStudentGrowbookProgress> datalist;

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public List<PojoStudentGrowbookProgress> getDatalist() {
        return datalist;
    }
}
