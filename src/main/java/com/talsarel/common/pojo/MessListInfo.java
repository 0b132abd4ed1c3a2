package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One item of the message history (message:list), cached in the table MessListInfo per teacher
 * (userid).
 */
@DatabaseTable
public class MessListInfo {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;
	@DatabaseField
	private String userid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
