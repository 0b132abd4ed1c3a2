package com.talsarel.common.pojo;

/**
 * One entry of the class address book (AddressBookinfo.student, .teacher and .school). userid is
 * the number that is shown and dialled. status: "1" uses the app (logintime, in seconds, is the
 * last login), "2" has been invited, anything else has not installed it. mid and baby_id identify
 * the parent and child when recommending the app.
 */
public class AddressBookResponse {
	private String userid;
	private String name;
	private String teacher_name;
	private String school_name;
	private String face;
	private String status;
	private String logintime;
	private String mid;
	private String baby_id;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getFace() {
		return face;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLogintime() {
		return logintime;
	}

	public String getMid() {
		return mid;
	}

	public String getBaby_id() {
		return baby_id;
	}
}
