/*
 * Groups the StudentPhotoInfo photos of one ctime with a flag for whether all are checked, which
 * starts as false.
 */
package com.talsarel.index.growbook;

import java.util.List;

/** 
 * 类描述：照片信息
 */
public class DayImagesInfo {
	
	private boolean isAllChecked = false; 
    private String ctime;

    private List<StudentPhotoInfo> photos;

	public boolean isAllChecked() {
		return isAllChecked;
	}

	public void setAllChecked(boolean isAllChecked) {
		this.isAllChecked = isAllChecked;
	}
   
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

	/**
	 * Returns the same list as getPhotos, so changes made through either are shared.
	 */
	public List<StudentPhotoInfo> getImageInfoList() {
		return photos;
	}
}
