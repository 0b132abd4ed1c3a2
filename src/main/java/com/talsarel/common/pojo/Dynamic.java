package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级动态（旧版）
 * One post of the dynamic:index list, cached in the DBManager table Dynamic (classid = the class it
 * was loaded for) and handed to DynamicDetailsActivity as a Serializable extra.
 */
@DatabaseTable
public class Dynamic implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String tid;
	/**
	 * Local: the class the list was loaded for.
	 */
	@DatabaseField
	private String classid;
	@DatabaseField
	private String subject;
	@DatabaseField
	private String message;
	/**
	 * 回复数
	 */
	@DatabaseField
	private String replies;
	@DatabaseField
	private String picture_thumb;
	@DatabaseField
	private String picture;
	@DatabaseField
	private String tag;
	@DatabaseField
	private String author;
	@DatabaseField
	private String lastpost;
	@DatabaseField
	private String face;

	public Dynamic() {
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
