package com.talsarel.common.pojo;

/**
 * One attendance entry on a child's home page (JSON key attence of student:index), also kept in
 * the table HomepageAttenceResponse. student_detail_id is the local _id of the cached
 * StudentDetailInfoResponse row.
 */
public class HomepageAttenceResponse {

	private String date;
	private String reason;
	private String type;
	private String student_detail_id;

	public HomepageAttenceResponse() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStudent_detail_id() {
		return student_detail_id;
	}

	public void setStudent_detail_id(String student_detail_id) {
		this.student_detail_id = student_detail_id;
	}
}
