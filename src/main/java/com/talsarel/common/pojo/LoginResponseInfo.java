package com.talsarel.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in teacher in one class: one element of ret_data of the login reply, held in
 * LoginState and cached in the table LoginResponseInfo (columns = field names). login_id is the
 * account name typed at login. attence_state is "0" full attendance, "1" attendance taken and "2"
 * not yet; show_type "office" switches the app to the office layout. students are the children of
 * the class and button the modules of the office page.
 */
public class LoginResponseInfo implements ResponseInfoInte, Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	private String message;
	private String login_id;
	private String userid;
	private String uname;
	private String face;
	private String sex;
	private String token;
	private String classid;
	private String classname;
	private String schoolid;
	private String schoolname;
	private String grade_id;
	private String grade_name;
	private String term_id;
	private String current_day;
	private String attence_state;
	private String level;
	private String areacode;
	private String h5_url;
	private String show_type;
	private String device_account;
	private String device_ip;
	private String device_port;
	private String device_pwd;
	private List<StudentInfo> students;
	private List<OfficeModuleInfo> button;

	public LoginResponseInfo() {
	}

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getCurrent_day() {
		return current_day;
	}

	public void setCurrent_day(String current_day) {
		this.current_day = current_day;
	}

	public String getAttence_state() {
		return attence_state;
	}

	public void setAttence_state(String attence_state) {
		this.attence_state = attence_state;
	}

	public String getLevel() {
		return level;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getH5_url() {
		return h5_url;
	}

	public String getShow_type() {
		return show_type;
	}

	public String getDevice_account() {
		return device_account;
	}

	public String getDevice_ip() {
		return device_ip;
	}

	public String getDevice_port() {
		return device_port;
	}

	public String getDevice_pwd() {
		return device_pwd;
	}

	public List<StudentInfo> getStudents() {
		return students;
	}

	public void setStudents(List<StudentInfo> students) {
		this.students = students;
	}

	public List<OfficeModuleInfo> getButton() {
		return button;
	}
}
