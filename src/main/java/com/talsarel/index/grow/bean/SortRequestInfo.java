/*
 * Pairs an album id with one string of template ids to form a sort request. This class does no
 * splitting or ordering of template_ids.
 */
package com.talsarel.index.grow.bean;

/**
 * 排序请求数据
 */
public class SortRequestInfo {
    private String album_id;
    private String template_ids;
    
    public String getAlbum_id() {
        return album_id;
    }
    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
    public String getTemplate_ids() {
        return template_ids;
    }
    public void setTemplate_ids(String template_ids) {
        this.template_ids = template_ids;
    }

}
