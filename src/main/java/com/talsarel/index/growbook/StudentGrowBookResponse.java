package com.talsarel.index.growbook;

import com.talsarel.common.pojo.ResponseInfoInte;

import java.util.List;

/**
 * Reply of grow:data_hb_stu: the grow-book pages a student already has.
 */
public class StudentGrowBookResponse implements ResponseInfoInte {

    private String result;
    private String message;
    private List<GrowBookInfo> datalist;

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

    public List<GrowBookInfo> getDatalist() {
        return datalist;
    }
}
