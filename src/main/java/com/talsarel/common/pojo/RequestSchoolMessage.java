package com.talsarel.common.pojo;

/**
 * The school message of a calendar day and how many have read it.
 */
public class RequestSchoolMessage {

	private String content;
	private String read_count;

	public String getContent() {
		return content;
	}

	public String getRead_count() {
		return read_count;
	}
}
