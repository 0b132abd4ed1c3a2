/*
 * Carries a student, a term and a week index with a list of WorkStudenSavaInfo entries, and
 * optionally a class id. The two constructors differ only in whether class_id is set. Accessors
 * read and replace each field without checks.
 */
package com.talsarel.common.pojo;

import java.util.List;

public class RequestWorkStudentSava {
	private String student_id;
	private String term_id;
	private String week_index;
	private String class_id;
	private List<WorkStudenSavaInfo> list;
	 
	/**
	 * Sets all five fields. The list is kept by reference, not copied.
	 */
	public RequestWorkStudentSava(String student_id,String term_id,String week_index,String class_id,List<WorkStudenSavaInfo> list){
		this.student_id = student_id;
		this.term_id = term_id;
		this.week_index = week_index;
		this.class_id = class_id;
		this.list = list;
	}
	
	/**
	 * Leaves class_id null, so getClass_id returns null until setClass_id is called.
	 */
	public RequestWorkStudentSava(String student_id, String term_id, String week_index, List<WorkStudenSavaInfo> list) {
		this.student_id = student_id;
		this.term_id = term_id;
		this.week_index = week_index;
		this.list = list;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getWeek_index() {
		return week_index;
	}

	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public List<WorkStudenSavaInfo> getList() {
		return list;
	}

	public void setList(List<WorkStudenSavaInfo> list) {
		this.list = list;
	}
	
}
