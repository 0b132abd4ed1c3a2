package com.talsarel.common.pojo;

/**
 * Request body of message:list: the message history of a teacher.
 */
public class RequsetMessList {

	private String userid;

	public RequsetMessList(String userid) {
		this.userid = userid;
	}
}
