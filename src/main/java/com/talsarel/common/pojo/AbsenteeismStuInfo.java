package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One absent child of the day, cached in the table AbsenteeismStuInfo per teacher (userid) and
 * class. type is "1" sick, "2" casual leave and "0" other.
 */
@DatabaseTable
public class AbsenteeismStuInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String type;
	@DatabaseField
	private String class_id;
	@DatabaseField
	private String userid;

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
}
