package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * 本地图片/视频
 * One image or video on the device: chosen in the local picker, listed in
 * ClassDynamicInfoRo.sChosenLocalImageInfoList (sent on as a Serializable) and queued for upload.
 * Compared by identity.
 */
public class LocalImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * _id of the DynamicPicsTemp row it was read from, when queued for upload
	 */
	private int _id;
	private String path;
	/**
	 * Picked in the local picker.
	 */
	private boolean checked;
	/**
	 * "1" when the picture already is on the server (path is then its URL).
	 */
	private String netPicFlag;
	private int width;
	private int height;
	/**
	 * For a video: its cover picture.
	 */
	private String tempVideoPicPath;

	public LocalImageInfo(String path) {
		this.path = path;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getPath() {
		return path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getNetPicFlag() {
		return netPicFlag;
	}

	public void setNetPicFlag(String netPicFlag) {
		this.netPicFlag = netPicFlag;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}

	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}
}
