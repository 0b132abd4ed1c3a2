/*
 * Serializable set of template fields with progress counts and two boolean flags, all reached
 * through plain getters and setters with no logic. It uses the same serialVersionUID value,
 * 12132L, as GrowCreateRecord, but the two are separate types with no inheritance between them.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;

public class GrowCreateRecordHelper implements Serializable {

    private static final long serialVersionUID = 12132L;
    private String template_id;

    private String allow_parent;

    private String template_path;

    private String template_path_thumb;

    private String allow_time;

    /**
     * finish_count and total_count are strings, so any ratio or comparison between them needs
     * parsing by the caller, and either may be null.
     */
    private String finish_count;

    private String total_count;

    /**
     * Both flags are boxed Booleans set to false at start, so their getters return false until a
     * setter stores another value, including null.
     */
    private Boolean isCheck = false;

    private Boolean changceState = false;

    public Boolean getChangceState() {
        return changceState;
    }

    public void setChangceState(Boolean changceState) {
        this.changceState = changceState;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Static accessor for the serialization constant, which is always 12132L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getTemplate_path() {
        return template_path;
    }

    public String getTemplate_path_thumb() {
        return template_path_thumb;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getAllow_parent() {
        return allow_parent;
    }

    public String getTotal_count() {
        return total_count;
    }

    public String getFinish_count() {
        return finish_count;
    }

    public String getAllow_time() {
        return allow_time;
    }

    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }

    public void setTemplate_path_thumb(String template_path_thumb) {
        this.template_path_thumb = template_path_thumb;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setAllow_parent(String allow_parent) {
        this.allow_parent = allow_parent;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public void setFinish_count(String finish_count) {
        this.finish_count = finish_count;
    }

    public void setAllow_time(String allow_time) {
        this.allow_time = allow_time;
    }
}
