package com.talsarel.index.homerelation.bean;

import java.io.Serializable;

/**
 *返回值doc_list的封装
 *
 */
public class RequestMsgItem implements Serializable{

	/**
	 * All fields are strings, and those not set stay null.
	 */
	private String content;
	private String title;
	private String student_name;
	private String create_time;
	private String student_id;
	/**
	 * Together with form_id, this identifies the score sheet. RequestCardInfo.equals uses the same
	 * pair.
	 */
	private String form_date;//成绩单
	private String score_id;//内容回复id
	private String create_user;//创建用户
	private String form_id;//成绩单id
	/**
	 * Holds "1" or "0" as text, so compare with equals, not numerically.
	 */
	private String face_school;//是否约到学校，1是 0否
	/**
	 * Holds "2" or "1" as text, so compare with equals.
	 */
	private String relation;//是否是家校本，2是，1否
	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getForm_date() {
		return form_date;
	}
	public void setForm_date(String form_date) {
		this.form_date = form_date;
	}
	public String getScore_id() {
		return score_id;
	}
	public void setScore_id(String score_id) {
		this.score_id = score_id;
	}
	public String getCreate_user() {
		return create_user;
	}
	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}
	public String getForm_id() {
		return form_id;
	}
	public void setForm_id(String form_id) {
		this.form_id = form_id;
	}
	public String getFace_school() {
		return face_school;
	}
	public void setFace_school(String face_school) {
		this.face_school = face_school;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	
	
	
}
