package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of work:load_card; list holds the card templates.
 */
public class WeekLoadCardResponse implements ResponseInfoInte {

    private String result;
    private String message;
    private List<LoadCardInfo> list;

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

    public List<LoadCardInfo> getList() {
        return list;
    }
}
