package com.talsarel.index.growbook;

/**
 * Body of student:album: asks for one student's photos, grouped by day.
 */
public class RequestStudentAlbum {

	private String class_id;
	private String userid;
	private String student_id;
	private String type; //"0"

	public RequestStudentAlbum() {
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
