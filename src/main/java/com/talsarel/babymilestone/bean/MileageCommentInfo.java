package com.talsarel.babymilestone.bean;

/**
 * One like or one comment of a milestone batch: an element of BabyMileageDeailBean.diggList and
 * .replyList (getBatchDetail). A new comment is also built locally after photoBatchReply succeeds.
 * dateline is a time in milliseconds, kept as a string.
 */
public class MileageCommentInfo {
	private String name;
	private String face;
	/**
	 * "1" for a teacher, "0" otherwise.
	 */
	private String is_teacher;
	private String message;
	private String dateline;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
