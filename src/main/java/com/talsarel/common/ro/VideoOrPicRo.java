/*
 * Mutable holder pairing an Android Bitmap with an image path, a video path and a flag string, all
 * read and written through plain accessors without checks.
 */
package com.talsarel.common.ro;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoOrPicRo implements Serializable {
	private String flag;
	/**
	 * The Bitmap is held by reference, so it stays reachable for as long as this object does.
	 */
	private Bitmap bitmap;
	private String imgPath;
	private String videoPath;
	public String getImgPath() {
		return imgPath;
	}
	public String getFlag() {
		return flag;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
}
