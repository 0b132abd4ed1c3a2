package com.talsarel.common.pojo.grow;

import java.io.Serializable;

/**
 * 画廊素材 (one picture or video of a slot's gallery, as saved in GrowCreateRecord.src_gallery_list).
 */
public class GalleryInfo implements Serializable {

    private String file_path;   //原图地址
    private String image_thumb; //缩略图地址
    private String file_type;   //"0" 照片, "1" 视频 (PhotoInfo.type)
    private String is_cover;    //"1" 封面, "0" 不是
    private int width;
    private int height;

    public GalleryInfo() {
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setIs_cover(String is_cover) {
        this.is_cover = is_cover;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
