package com.talsarel.common.pojo.grow;

import com.talsarel.common.ro.DoubleGrowCreateRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题 (one theme of grow:set_template_list) with its templates. doubleList is local: the
 * templates paired two by two for the double-page layout.
 */
public class GrowOfMilageInfo extends ThemeGrowCreateRecord {

    private List<DoubleGrowCreateRecord> doubleList = new ArrayList<DoubleGrowCreateRecord>();

    public List<DoubleGrowCreateRecord> getDoubleList() {
        return doubleList;
    }
}
