package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of work:week_list; list holds the weeks.
 */
public class WeekListResponse implements ResponseInfoInte {

    private String result;
    private String message;
    private List<WeekDateInfo> list;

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

    public List<WeekDateInfo> getList() {
        return list;
    }
}
