/*
 * Response type that pairs the fields inherited from BaseInfo with a WeatherInfo payload in
 * ret_data.
 */
package com.talsarel.common.pojo;

public class WeatherMsg extends BaseInfo{

    private WeatherInfo ret_data;

    public WeatherInfo getRet_data() {
        return ret_data;
    }

    public void setRet_data(WeatherInfo ret_data) {
        this.ret_data = ret_data;
    }


}
