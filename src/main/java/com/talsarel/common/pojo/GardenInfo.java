package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * One school notice (园所通知), also cached in the table GardenInfo (columns = field names). face is
 * a relative URL, sender the user id of the teacher who sent it and ctime the send time as text.
 * Two notices are equal when their message_id is equal.
 */
public class GardenInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message_id;
	private String sender;
	private String teacher_name;
	private String face;
	private String content;
	private String ctime;

	public GardenInfo() {
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof GardenInfo)) {
			return false;
		}
		String otherId = ((GardenInfo) o).message_id;
		return message_id == null ? otherId == null : message_id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return message_id == null ? 0 : message_id.hashCode();
	}
}
