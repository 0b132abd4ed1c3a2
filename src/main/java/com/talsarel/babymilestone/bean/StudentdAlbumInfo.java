/*
 * Serializable holder for a student's album summary: photo_num and mp4_num as String counts,
 * birthday, sex, face_school, create_time, student_id and real_name. Accessors only read and write
 * fields, and each field is null until set.
 */
package com.talsarel.babymilestone.bean;

import java.io.Serializable;

public class StudentdAlbumInfo implements Serializable {

	/**
	 * Fixed stream id; it must stay the same for older serialized copies to be read back.
	 */
	private static final long serialVersionUID = 12343L;
	private String photo_num;
	private String create_time;
	private String student_id;
	private String mp4_num;

	private String birthday;
	private String sex;
	private String face_school;

	public String getFace_school() {
		return face_school;
	}
	public void setFace_school(String face_school) {
		this.face_school = face_school;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getSex() {
		return sex;
	}

	public String getPhoto_num() {
		return photo_num;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getStudent_id() {
		return student_id;
	}
	public String getMp4_num() {
		return mp4_num;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setPhoto_num(String photo_num) {
		this.photo_num = photo_num;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public void setMp4_num(String mp4_num) {
		this.mp4_num = mp4_num;
	}

	/**
	 * Declared last, after its accessors; null until setReal_name runs.
	 */
	private String real_name;

}
