package com.talsarel.common.pojo;

/**
 * One sticky note, a row of the raw table SticknoteInfo (columns content, time, user_id). In the
 * table single quotes of content are doubled.
 */
public class SticknoteInfo {
	private String content;
	private String time;
	private String user_id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
