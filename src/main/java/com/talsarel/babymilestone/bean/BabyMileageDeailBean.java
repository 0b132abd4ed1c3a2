/*
 * Holds one detailed milestone entry as plain fields with getters and setters that do no checking
 * or copying. Every scalar value, including replies and digg, is kept as a String, so any numeric
 * use needs parsing by the caller. Two lists share the element type MileageCommentInfo, diggList
 * and replyList, and a third list, picture, holds MilestonePhotoinfo items. Unlike most beans
 * around it, this class does not implement Serializable.
 */
package com.talsarel.babymilestone.bean;

import java.util.List;

public class BabyMileageDeailBean {
	private String name;
	private String create_time;
	private String create_term;
	private String mid;
	private String have_digg;
	private String replies;
	private String relation;

	/**
	 * Kept apart from replyList although both hold MileageCommentInfo, so callers must pick the
	 * right one.
	 */
	private List<MileageCommentInfo> diggList;
	private String face;
	private String is_teacher;
	private String digg;
	private String userid;
	private String digst;
	/**
	 * Photos attached to the entry; null until set.
	 */
	private List<MilestonePhotoinfo> picture;

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_term() {
		return create_term;
	}

	public void setCreate_term(String create_term) {
		this.create_term = create_term;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getHave_digg() {
		return have_digg;
	}

	public void setHave_digg(String have_digg) {
		this.have_digg = have_digg;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this bean.
	 */
	public List<MileageCommentInfo> getDiggList() {
		return diggList;
	}

	public void setDiggList(List<MileageCommentInfo> diggList) {
		this.diggList = diggList;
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

	public String getDigst() {
		return digst;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	public List<MilestonePhotoinfo> getPicture() {
		return picture;
	}

	public void setPicture(List<MilestonePhotoinfo> picture) {
		this.picture = picture;
	}

	public String getBatch_id() {
		return batch_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public List<MileageCommentInfo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<MileageCommentInfo> replyList) {
		this.replyList = replyList;
	}

	/**
	 * Declared after the accessors but treated like every other field; null until setBatch_id
	 * runs.
	 */
	private String batch_id;
	/**
	 * Same element type as diggList; returned by reference like the other lists.
	 */
	private List<MileageCommentInfo> replyList;
}
