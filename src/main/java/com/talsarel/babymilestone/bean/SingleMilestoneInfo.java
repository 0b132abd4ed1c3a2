/*
 * Serializable holder whose fields match PhotostoneFirstInfo's plus have_digg and a fixed
 * serialVersionUID. Scalars such as digg, replies, deleted and have_digg are Strings, so any flag
 * or count check compares or parses text. The photos list of MilestonePhotoinfo is handed out and
 * taken in by reference. Accessors only read and write fields, with no checks and no defaults, so
 * each field is null until set.
 */
package com.talsarel.babymilestone.bean;

import java.io.Serializable;
import java.util.List;

//相册单条成长档案信息
public class SingleMilestoneInfo implements Serializable {
	/**
	 * Fixed stream id; serialized copies stay readable across edits only while this value is kept.
	 */
	private static final long serialVersionUID = 3431L;
	private String replies;
	private String is_teacher;
	private String digg;
	private String userid;
	private String deleted;
	private String batch_id;
	private String album_id;
	private String class_id;
	private String mileage_type;
	private String name;
	private String create_term;
	private String create_time;
	private String visual_type;
	private String mid;
	/**
	 * Photos of this record; null until setPhotos, and returned without copying.
	 */
	private List<MilestonePhotoinfo> photos;
	private String digst;
	private String face;
	/**
	 * String flag; a caller testing it must compare text, and it is null when not set.
	 */
	private String have_digg;

	public String getMileage_type() {
		return mileage_type;
	}

	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}

	public String getHave_digg() {
		return have_digg;
	}

	public void setHave_digg(String have_digg) {
		this.have_digg = have_digg;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getCreate_term() {
		return create_term;
	}

	public void setCreate_term(String create_term) {
		this.create_term = create_term;
	}

	/**
	 * The live list is returned, so edits made through it change this record.
	 */
	public List<MilestonePhotoinfo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<MilestonePhotoinfo> photos) {
		this.photos = photos;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public String getDigg() {
		return digg;
	}

	public String getUserid() {
		return userid;
	}

	public String getDigst() {
		return digst;
	}

	public String getDeleted() {
		return deleted;
	}

	public String getBatch_id() {
		return batch_id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getReplies() {
		return replies;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getVisual_type() {
		return visual_type;
	}

	public String getMid() {
		return mid;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setVisual_type(String visual_type) {
		this.visual_type = visual_type;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
