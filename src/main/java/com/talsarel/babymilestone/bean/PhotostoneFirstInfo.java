/*
 * Serializable holder for one milestone record with its photos list. Its fields are the same as
 * SingleMilestoneInfo's except have_digg. No serialVersionUID is declared, so Java computes the
 * stream id from the class shape, and any field or method change breaks reading of older
 * serialized copies. Every scalar, including digg, replies and deleted, is a String. Accessors
 * only read and write fields, and getPhotos returns the stored list itself rather than a copy.
 * Nothing checks or fills defaults, so each field is null until its setter runs.
 */
package com.talsarel.babymilestone.bean;

import java.io.Serializable;
import java.util.List;

public class PhotostoneFirstInfo implements Serializable {

	private String replies;
	private String is_teacher;
	private String face;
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
	 * MilestonePhotoinfo items; null until setPhotos, and shared by reference once set.
	 */
	private List<MilestonePhotoinfo> photos;
	private String digst;
	/**
	 * Accessors only read and write fields and do no checking.
	 */
	public String getDigst() {
		return digst;
	}
	public void setDigst(String digst) {
		this.digst = digst;
	}
	public String getFace() {
		return face;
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



	public String getMileage_type() {
		return mileage_type;
	}



	public String getReplies() {
		return replies;
	}



	public String getName() {
		return name;
	}



	public String getCreate_term() {
		return create_term;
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



	/**
	 * The caller gets the live list, so edits to it change this record.
	 */
	public List<MilestonePhotoinfo> getPhotos() {
		return photos;
	}



	public void setFace(String face) {
		this.face = face;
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



	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}



	public void setReplies(String replies) {
		this.replies = replies;
	}



	public void setName(String name) {
		this.name = name;
	}



	public void setCreate_term(String create_term) {
		this.create_term = create_term;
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



	public void setPhotos(List<MilestonePhotoinfo> photos) {
		this.photos = photos;
	}

}
