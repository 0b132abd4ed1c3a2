package com.talsarel.common.pojo.grow;

import java.util.List;

/**
 * Reply of grow:template_list_v3: the templates that can be opened to parents.
 */
public class GrowTemplateSetHelper {

    private List<GrowCreateRecordHelper> datalist;

    public List<GrowCreateRecordHelper> getDatalist() {
        return datalist;
    }
}
