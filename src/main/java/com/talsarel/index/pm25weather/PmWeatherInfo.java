package com.talsarel.index.pm25weather;

import com.google.gson.annotations.SerializedName;

/**
 * Request and reply of weather:info. The request fields are app_type, class_id, mobile and
 * teacher_id; in the reply ("data") the object "pm" holds the class-room PM2.5 reading.
 */
public class PmWeatherInfo {
	private String app_type;
	private String class_id;
	private String mobile;
	private String teacher_id;
	@SerializedName("pm")
	private PmInfo mPmInfo;

	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public PmInfo getmPmInfo() {
		return mPmInfo;
	}
}
