package com.talsarel.common.pojo;

/**
 * Name and face of the sender of pushed messages, kept in the table PushUserInfo (columns = field
 * names).
 */
public class PushUserInfo {

	private String sender;
	private String name;
	private String face;

	public PushUserInfo() {
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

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
}
