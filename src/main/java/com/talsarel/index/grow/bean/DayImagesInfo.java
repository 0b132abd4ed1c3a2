/*
 * Holds one day's group of student photos: a time string, a list that starts empty, and a flag for
 * whether the whole day is selected. getPhotos and getImageInfoList return the same list object,
 * so changes made through either one are seen by both.
 */
package com.talsarel.index.grow.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的图片信息
 */
public class DayImagesInfo {

    /**
     * Starts false and changes only through setAllChecked. The class never derives it from the
     * photos it holds.
     */
    private boolean isAllChecked = false;
    
    public boolean isAllChecked() {
        return isAllChecked;
    }

    public void setAllChecked(boolean isAllChecked) {
        this.isAllChecked = isAllChecked;
    }

    private String ctime; //时间

    private List<StudentPhotoInfo> photos = new ArrayList<StudentPhotoInfo>();

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public List<StudentPhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<StudentPhotoInfo> photos) {
        this.photos = photos;
    }

    public List<StudentPhotoInfo> getImageInfoList() {
        return photos;
    }

}
