package com.talsarel.common.pojo.grow;

/**
 * Reply of grow:data_hb_stu_v2 (成长册模板). Only the result code is read.
 */
public class GrowTemplate {

    private String result;

    public String getResult() {
        return result;
    }
}
