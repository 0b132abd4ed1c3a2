package com.talsarel.common.pojo.grow;

import java.io.Serializable;

/**
 * 成长册装饰素材 (one decoration material of grow:decoration_list). It is also a row of the raw
 * table GrowMaterial, whose columns have the same names.
 */
public class GrowMaterial implements Serializable {

    private String id;
    private String title;
    private String image_url;
    private String label;       //分类标签, 逗号分隔
    private String create_time;
    private String teacherId;   //本地表用: 素材所属老师

    public GrowMaterial() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
