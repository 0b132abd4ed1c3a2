package com.talsarel.common.pojo.grow;

import java.util.List;

/**
 * Reply of grow:data_hb_stu_v3: the student's grow-book themes, each with its templates.
 */
public class ThemeGrowTemplate {

    private List<ThemeGrowCreateRecord> data;

    public List<ThemeGrowCreateRecord> getData() {
        return data;
    }
}
