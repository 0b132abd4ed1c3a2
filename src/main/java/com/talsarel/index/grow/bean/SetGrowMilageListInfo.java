package com.talsarel.index.grow.bean;

import java.io.Serializable;

/**
 * 成长册主题 (one theme of a grow book): its id, title, description and type.
 */
public class SetGrowMilageListInfo implements Serializable {

    private String album_id;
    private String album_title;
    private String album_desc;
    private String album_type; //主题类型 "1" "2" "3"

    public SetGrowMilageListInfo() {
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public String getAlbum_type() {
        return album_type;
    }

    public void setAlbum_type(String album_type) {
        this.album_type = album_type;
    }
}
