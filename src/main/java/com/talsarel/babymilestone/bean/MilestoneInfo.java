/*
 * Serializable holder for one milestone record: ctime, etime and update_time, the ids batch_id,
 * class_id, album_id and userid, plus name, type and a list of MilestonePhotoinfo. Every scalar,
 * including deleted, digg and replies, is a String, so any flag or count test compares or parses
 * text. Accessors only read and write fields; no value is checked or copied. The photo list is
 * declared below the accessors, and its getter returns the stored list itself.
 */
package com.talsarel.babymilestone.bean;

import java.io.Serializable;
import java.util.List;

public class MilestoneInfo implements Serializable {
	/**
	 * This value also appears in MilestonePhoto; each class checks its own stream id, so the two
	 * do not clash.
	 */
	private static final long serialVersionUID = 11231L;
	private String ctime;
	private String etime;
	private String batch_id;
	private String class_id;
	private String replies;
	private String face;
	private String is_teacher;
	private String digg;
	private String userid;
	/**
	 * Held as a String, so a test on it compares text, not a boolean.
	 */
	private String deleted;
	private String album_id ;
	/**
	 * A third time field beside ctime and etime; all three stay in whatever text form they were
	 * set with.
	 */
	private String update_time;
	private String mileage_type;
	private String name;
	private String digst;
	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getBatch_id() {
		return batch_id;
	}



	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}



	public String getClass_id() {
		return class_id;
	}



	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}



	public String getReplies() {
		return replies;
	}



	public void setReplies(String replies) {
		this.replies = replies;
	}



	public String getFace() {
		return face;
	}



	public void setFace(String face) {
		this.face = face;
	}



	public String getIs_teacher() {
		return is_teacher;
	}



	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}



	public String getDigg() {
		return digg;
	}



	public void setDigg(String digg) {
		this.digg = digg;
	}



	public String getUserid() {
		return userid;
	}



	public void setUserid(String userid) {
		this.userid = userid;
	}



	public String getDeleted() {
		return deleted;
	}



	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}



	/**
	 * Returns the stored list, so the caller's edits change this record.
	 */
	public List<MilestonePhotoinfo> getPhoto() {
		return photo;
	}



	public void setPhoto(List<MilestonePhotoinfo> photo) {
		this.photo = photo;
	}



	/**
	 * Declared after its accessors; null until setPhoto runs.
	 */
	private List<MilestonePhotoinfo> photo;

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getMileage_type() {
		return mileage_type;
	}

	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDigst() {
		return digst;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}


}
