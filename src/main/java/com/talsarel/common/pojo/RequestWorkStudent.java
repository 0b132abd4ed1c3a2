/*
 * Carries a student id, a term id and a week index. Its only constructor takes all three, and the
 * setters can change them afterwards.
 */
package com.talsarel.common.pojo;

public class RequestWorkStudent {
private String student_id;
private String term_id;
private String week_index;

/**
 * This is the only constructor, so no no-argument construction exists. Any of the three values may
 * be null.
 */
public RequestWorkStudent(String student_id,String term_id,String week_index){
	this.student_id = student_id;
	this.term_id = term_id;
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
public String getWeek_index() {
	return week_index;
}
public void setWeek_index(String week_index) {
	this.week_index = week_index;
}
}
