/*
 * Serializable holder for one album record: ids, name, type, counts, an image path and thumb,
 * size, and two selection flags. Counts such as pic_num, video_num and h5_num are Strings, so
 * callers parse them before any arithmetic. isCheck and isCover start false and are boxed
 * Booleans, so a setter given null leaves a value that throws when a caller unboxes it. Accessors
 * only read and write fields.
 */
package com.talsarel.babymilestone.bean;

import java.io.Serializable;

public class MileagelbumsInfo implements Serializable {
	/**
	 * Fixed stream id: serialized copies stay readable across edits only while this constant is
	 * unchanged.
	 */
	private static final long serialVersionUID = 13297L;
	private String album_id;
	private String name;
	private String mileage_type;
	private String pic_num;
	private String photo_id;
	private String up_time;
	private String video_num;
	private String h5_num;// h5的个数
	private String digst;
	/**
	 * Boxed, not primitive; false by default, but may become null through setIsCheck.
	 */
	private Boolean isCheck=false;//选中
	/**
	 * Same default and null rule as isCheck.
	 */
	private Boolean isCover=false;
	private String path;
	/**
	 * Height and width are Strings here, unlike the int sizes in MilestonePhoto.
	 */
	private String height;
	private String width;


	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public Boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	public Boolean getIsCover() {
		return isCover;
	}

	public void setIsCover(Boolean isCover) {
		this.isCover = isCover;
	}

	public String getH5_num() {
		return h5_num;
	}

	public void setH5_num(String h5_num) {
		this.h5_num = h5_num;
	}

	public String getDigst() {
		return digst;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	public String getVideo_num() {
		return video_num;
	}

	public String getPath() {
		return path;
	}

	public String getPic_num() {
		return pic_num;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setVideo_num(String video_num) {
		this.video_num = video_num;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPic_num(String pic_num) {
		this.pic_num = pic_num;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getUp_time() {
		return up_time;
	}

	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	/**
	 * Declared mid-class, after its accessors; null until set.
	 */
	private String thumb;

	public String getAlbum_id() {
		return album_id;
	}

	public String getMileage_type() {
		return mileage_type;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * Declared last; like the other fields, null until setCreate_time runs.
	 */
	private String create_time;

}
