package com.talsarel.index.homerelation.bean;

import java.io.Serializable;

/**
 * A child as listed by form:student (home-school contact forms). Passed between screens as the
 * "STUDENT" extra. face_school is the face URL or a host-relative path; totals is the number of
 * filled forms as text.
 */
public class Studentinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String student_id;
	private String school_id;
	private String class_id;
	private String face_school;
	private String title;
	private String totals;

	public String getName() {
		return name;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getFace_school() {
		return face_school;
	}

	public String getTitle() {
		return title;
	}

	public String getTotals() {
		return totals;
	}
}
