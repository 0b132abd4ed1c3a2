package com.talsarel.common.pojo.grow;

import com.talsarel.common.pojo.ResponseInfo;

import java.util.List;

/**
 * Reply of grow:set_template_list: the themes of a grow book.
 */
public class GrowOfMilageResponse extends ResponseInfo {

    private List<GrowOfMilageInfo> data;

    public List<GrowOfMilageInfo> getData() {
        return data;
    }
}
