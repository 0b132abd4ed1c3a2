/*
 * Maps one growth-album image row for ORMLite and adapts it to the shared PhotoInfo contract. The
 * thumbnail and path getters of PhotoInfo are overridden to read image_thumb and image_path, so
 * code written against PhotoInfo sees these columns. The description is always an empty string and
 * the type is always "0".
 */
package com.talsarel.index.grow.bean;

import com.talsarel.common.pojo.PhotoInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 成长册
 */
@DatabaseTable
public class GrowBookInfo extends PhotoInfo {

    private static final long serialVersionUID = -6019029900839975979L;

    @DatabaseField
    private String student_id;
    @DatabaseField
    private String gro_stu_detail_id;
    @DatabaseField
    private String id;
    @DatabaseField
    private String grow_id; //成长相册ID
    @DatabaseField
    private String image_thumb; // 缩略图路径
    @DatabaseField
    private String image_path; // 原图路径
    @DatabaseField
    private String image_index;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getGro_stu_detail_id() {
        return gro_stu_detail_id;
    }

    public void setGro_stu_detail_id(String gro_stu_detail_id) {
        this.gro_stu_detail_id = gro_stu_detail_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrow_id() {
        return grow_id;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getImage_index() {
        return image_index;
    }

    public void setImage_index(String image_index) {
        this.image_index = image_index;
    }

    /**
     * Overridden so that PhotoInfo consumers get the thumbnail from the image_thumb column.
     */
    @Override
    public String getPhoto_thumb() {
        return image_thumb;
    }

    @Override
    public String getPhoto_path() {
        return image_path;
    }

    //成长册 没有此字段
    @Override
    public String getPhoto_desc() {
        return "";
    }

    /**
     * The fixed "0" gives every growth-album image the same type value, whatever its other fields
     * hold.
     */
    @Override
    public String getType() {
        return "0";
    }

}
