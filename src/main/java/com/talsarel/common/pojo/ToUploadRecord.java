/*
 * Groups the files of one post with its target URL, an expected picture count, text content, a
 * photo or video type, and the RecordUploader assigned to it. Only the file list is initialized,
 * so items can be added at once; the other fields stay unset until their setters run.
 */
package com.talsarel.common.pojo;

import com.talsarel.common.utils.RecordUploader;

import java.util.ArrayList;
import java.util.List;

/**
 *       多图简单数据同步动态
 */
public class ToUploadRecord {
    /**
     * There are exactly two record kinds, photo and video.
     */
    public enum RecordType{photo,video;}
    private List<ToUploadFile> toUploadFileList = new ArrayList<>();
    private int _id ;
    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    private String targetUrl;

    /**
     * totalPicNum is set separately and is not derived from the file list's size, so the two
     * values can differ.
     */
    public int getTotalPicNum() {
        return totalPicNum;
    }

    public void setTotalPicNum(int totalPicNum) {
        this.totalPicNum = totalPicNum;
    }

    private int totalPicNum;

    public String getContent() {
        return content;
    }

    /**
     * The description argument is stored as content.
     */
    public void setContent(String description) {
        this.content = description;
    }

    private String content;

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    private RecordType recordType;

    public List<ToUploadFile> getToUploadFileList() {
        return toUploadFileList;
    }

    public void setToUploadFileList(List<ToUploadFile> toUploadFileList) {
        this.toUploadFileList = toUploadFileList;
    }

    public RecordUploader getUploader() {
        return uploader;
    }

    public void setUploader(RecordUploader uploader) {
        this.uploader = uploader;
    }

    private RecordUploader uploader;
}
