package com.talsarel.common.pojo;

/**
 * Body of dynamic:comment: {tid, author, authorid, is_teacher, message}. Also the common part of a
 * comment as the server lists it (index.dynamic.DynamicComment).
 */
public class DynamicCommentInfo {

	private String tid;
	private String author;
	private String authorid;
	/**
	 * "1" for a teacher
	 */
	private String is_teacher;
	private String message;

	public DynamicCommentInfo() {
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
