/*
 * Describes one file to upload: a path string, the URL to send it to, and a map of extra string
 * fields.
 */
package com.talsarel.common.pojo;

import java.util.HashMap;

public class ToUploadFile {
    private String file;
    private String uploadUrl;
    /**
     * This has no default, so it stays null until setExtraData is called; readers must check
     * before iterating.
     */
    private HashMap<String,String> extraData;

    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
    }

    public String getFile() {
        return file;
    }

    /**
     * The path argument is stored in the file field.
     */
    public void setFile(String path) {
        this.file = path;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
