package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of attence:data; list holds the absent children of the day.
 */
public class AbsenteesimInfo implements ResponseInfoInte {

    private String result;
    private String message;
    private List<AbsenteeismStuInfo> list;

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

    public List<AbsenteeismStuInfo> getList() {
        return list;
    }
}
