package com.talsarel.common.pojo.grow;

import com.talsarel.common.pojo.ResponseInfoInte;

import java.util.List;

/**
 * Reply of grow:set_template_list: the themes of a grow book.
 */
public class GrowOfMilageResponse implements ResponseInfoInte {

    private String result;
    private String message;
    private List<GrowOfMilageInfo> data;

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

    public List<GrowOfMilageInfo> getData() {
        return data;
    }
}
