package com.talsarel.common.pojo;

/**
 * Request body of attence:data: the absent children of a class. An empty date means today.
 */
public class RequsetAbsenteeism {

	private String userid;
	private String class_id;
	private String date;

	public RequsetAbsenteeism(String userid, String class_id, String date) {
		this.userid = userid;
		this.class_id = class_id;
		this.date = date;
	}
}
