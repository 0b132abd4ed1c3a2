/*
 * Serializable group of album fields, template size strings, term, list and grow identifiers, and
 * a list of GrowCreateRecord entries. It has no logic: each getter returns its field and each
 * setter replaces it, so the list is shared with whoever set or read it. Because GrowCreateRecord
 * equality depends only on template_id, contains or remove on this list matches entries by
 * template_id.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class ThemeGrowCreateRecord implements Serializable {

    private String album_id;
    private String album_desc;
    private String album_title;

    /**
     * Starts null, so code that iterates it must check for null until setList has been called.
     */
    private List<GrowCreateRecord> list;

    private String album_type; //专项成长册类型  1  表示特殊  0  表示普通

    /**
     * tpl_width and tpl_height are strings kept apart from the template_width and template_height
     * of each GrowCreateRecord; nothing here keeps them in step.
     */
    private String tpl_width;

    private String tpl_height;

    private String term_id;

    private String templist_id;

    private String grow_id;

    public String getTpl_width() {
        return tpl_width;
    }

    public void setTpl_width(String tpl_width) {
        this.tpl_width = tpl_width;
    }

    public String getTpl_height() {
        return tpl_height;
    }

    public void setTpl_height(String tpl_height) {
        this.tpl_height = tpl_height;
    }


    public String getGrow_id() {
        return grow_id;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public String getTemplist_id() {
        return templist_id;
    }

    public void setTemplist_id(String templist_id) {
        this.templist_id = templist_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getAlbum_type() {
        return album_type;
    }

    public void setAlbum_type(String album_type) {
        this.album_type = album_type;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public List<GrowCreateRecord> getList() {
        return list;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setList(List<GrowCreateRecord> list) {
        this.list = list;
    }
}
