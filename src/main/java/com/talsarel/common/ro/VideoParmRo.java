/*
 * Mutable holder of an Android Bitmap, an image path and two flag strings, mileFlag and
 * netPicFlag. Each has a plain getter and setter, and setting one field does not change the
 * others.
 */
package com.talsarel.common.ro;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoParmRo implements Serializable {
	/**
	 * Stored by reference. setBitmap replaces it without doing anything to the previous Bitmap.
	 */
	private Bitmap bitmap;
	private String imgPath;
	private String mileFlag;
	
	private String netPicFlag;
	
	public String getNetPicFlag() {
		return netPicFlag;
	}

	public void setNetPicFlag(String netPicFlag) {
		this.netPicFlag = netPicFlag;
	}

	public String getMileFlag() {
		return mileFlag;
	}

	public String getImgPath() {
		return imgPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setMileFlag(String mileFlag) {
		this.mileFlag = mileFlag;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
