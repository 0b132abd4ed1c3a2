package com.talsarel.common.pojo;

/**
 * Request body of attence:all and attence:class: the attendance of the whole class for the term.
 */
public class AttenceAllInfo {

	private String userid;
	private String class_id;
	private String term_id;

	public AttenceAllInfo(String userid, String class_id, String term_id) {
		this.userid = userid;
		this.class_id = class_id;
		this.term_id = term_id;
	}
}
