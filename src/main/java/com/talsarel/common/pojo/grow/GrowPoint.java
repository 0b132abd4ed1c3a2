package com.talsarel.common.pojo.grow;

import com.talsarel.common.pojo.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 模板上的一个图片位置 (one image slot of a template page, an element of GrowRecord.image_coor).
 * x is the top-left corner "left,top" and y the bottom-right corner "right,bottom", in template
 * pixels; callers split them on ",".
 */
public class GrowPoint implements Serializable {

    private String x;
    private String y;

    /**
     * The picture placed in this slot. Starts as "" (no picture) because callers call equals and
     * replace on it without a null check.
     */
    private String path = "";

    private String video_path; //视频素材地址

    private String photo_id; //H5素材地址

    /**
     * The gallery (相册) photos of this slot; null when the slot has none.
     */
    private List<PhotoInfo> gallery;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public List<PhotoInfo> getGallery() {
        return gallery;
    }

    public void setGallery(List<PhotoInfo> gallery) {
        this.gallery = gallery;
    }
}
