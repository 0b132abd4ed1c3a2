/*
 * Serializable record for one photo: creation date parts, ids, type, a path and thumb, int height
 * and width, and two selection flags. equals and hashCode look only at path, so two instances with
 * the same path count as one in HashSet, HashMap keys, List.contains and List.remove, whatever
 * their other fields. Two photos whose path is null also compare equal and hash to 0. Changing
 * path while a photo sits in a hashed collection moves its hash, and the collection may then fail
 * to find it.
 */
package com.talsarel.babymilestone.bean;

import java.io.Serializable;

public class MilestonePhoto implements Serializable {
	/**
	 * Fixed stream id; serialized copies stay readable across edits only while this value is kept.
	 */
	private static final long serialVersionUID = 11231L;
	private String create_m;//创建时间月
	private String digg;//点赞个数
	private String create_d;
	private String type;//时间类型
	private String digst;
	private String batch_id;
	private String album_id;
	private String replies;
	private String mileage_type;
	private String name;
	private String path;
	private String create_time;
	private String photo_id;
	private String thumb;
	private String create_y;
	private String is_teacher;
	/**
	 * A primitive, read through isChecked, while isCover below is a boxed Boolean read through
	 * getIsCover.
	 */
	private boolean isChecked=false;
	private Boolean isCover=false;
	/**
	 * The int sizes default to 0 until set.
	 */
	private int height;
	private int width;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Boolean getIsCover() {
		return isCover;
	}

	public void setIsCover(Boolean isCover) {
		this.isCover = isCover;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public String getType() {
		return type;
	}

	/**
	 * Static access to the stream id constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCreate_m() {
		return create_m;
	}


	public String getDigg() {
		return digg;
	}





	public String getCreate_d() {
		return create_d;
	}

	/**
	 * Returns the same type field as getType.
	 */
	public String isType() {
		return type;
	}

	public String getDigst() {
		return digst;
	}





	public String getBatch_id() {
		return batch_id;
	}





	public String getAlbum_id() {
		return album_id;
	}





	public String getReplies() {
		return replies;
	}





	public String getMileage_type() {
		return mileage_type;
	}





	public String getName() {
		return name;
	}





	public String getPath() {
		return path;
	}





	public String getCreate_time() {
		return create_time;
	}





	public String getPhoto_id() {
		return photo_id;
	}





	public String getThumb() {
		return thumb;
	}





	public String getCreate_y() {
		return create_y;
	}





	public void setCreate_m(String create_m) {
		this.create_m = create_m;
	}





	public void setDigg(String digg) {
		this.digg = digg;
	}





	public void setCreate_d(String create_d) {
		this.create_d = create_d;
	}





	public void setType(String type) {
		this.type = type;
	}





	public void setDigst(String digst) {
		this.digst = digst;
	}





	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}





	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}





	public void setReplies(String replies) {
		this.replies = replies;
	}





	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}





	public void setName(String name) {
		this.name = name;
	}





	public void setPath(String path) {
		this.path = path;
	}





	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}





	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}





	public void setThumb(String thumb) {
		this.thumb = thumb;
	}





	public void setCreate_y(String create_y) {
		this.create_y = create_y;
	}


	/**
	 * Identity short-cuts to true; instanceof is false for null and for other classes, so either
	 * of those gives false. Example: paths "a/1.jpg" and "a/1.jpg" with different photo_id are
	 * equal, while "a/1.jpg" and "a/2.jpg" are not.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;

		if (o == this) {
			isEqual = true;
		} else if (o instanceof MilestonePhoto) {
			final MilestonePhoto anotherPhoto = (MilestonePhoto) o;

			if (anotherPhoto != null) {
				// Null paths match only null paths; otherwise String.equals compares the text.
				isEqual = this.path == null ? anotherPhoto.getPath() == null
						: this.path.equals(anotherPhoto.getPath());
			}
		}

		return isEqual;
	}

	/**
	 * Matches equals: equal paths give equal hashes, and a null path gives 0.
	 */
	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
