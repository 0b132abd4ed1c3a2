/*
 * Response type that pairs the fields inherited from BaseInfo with a TodayCheckInfo payload in
 * ret_data.
 */
package com.talsarel.common.pojo;

public class TodayCheckMsg extends BaseInfo{

    private TodayCheckInfo ret_data;

    public TodayCheckInfo getRet_data() {
        return ret_data;
    }

    public void setRet_data(TodayCheckInfo ret_data) {
        this.ret_data = ret_data;
    }


}
