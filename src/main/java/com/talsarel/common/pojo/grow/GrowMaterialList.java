/*
 * Wraps one list of GrowMaterial that starts empty; getList returns the live list, and setList can
 * replace it, including with null.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowMaterialList implements Serializable {
   List<GrowMaterial> list = new ArrayList<>();

    public List<GrowMaterial> getList() {
        return list;
    }

    public void setList(List<GrowMaterial> list) {
        this.list = list;
    }
}
