package com.talsarel.common.pojo;

/**
 * What the teacher typed on the login screen; is_teacher is always "1".
 */
public class LoginInfo {

	private String userName;
	private String password;
	private String is_teacher;

	public LoginInfo(String userName, String password, String is_teacher) {
		this.userName = userName;
		this.password = password;
		this.is_teacher = is_teacher;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
