package com.talsarel.common.pojo;

/**
 * One attendance entry of a calendar day. state is "1" normal, "6" not filled in, "7" sick and
 * "8" personal leave.
 */
public class RequestAttence {

	private String state;

	public String getState() {
		return state;
	}
}
