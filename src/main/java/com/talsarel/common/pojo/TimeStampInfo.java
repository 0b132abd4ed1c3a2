/*
 * ORMLite table row that stores a timestamp string for one combination of school, class and
 * trim_id, with an _id generated by the database.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TimeStampInfo {
	@DatabaseField(generatedId=true)
	private int _id;
	@DatabaseField
	private String school_id;
	@DatabaseField
	private String class_id;
	@DatabaseField
	private String trim_id;
	/**
	 * The timestamp is kept as text, so any comparison or ordering on it is a string comparison
	 * unless callers parse it first.
	 */
	@DatabaseField
	private String timeStamp;
	
 
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getTrim_id() {
		return trim_id;
	}
	public void setTrim_id(String trim_id) {
		this.trim_id = trim_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	
}
