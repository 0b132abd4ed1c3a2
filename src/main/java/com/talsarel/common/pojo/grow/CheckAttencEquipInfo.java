/*
 * Serializable holder of three string values, class_id, cnt and state, with plain getters and
 * setters and no logic; cnt is kept as text, so a caller that needs a number must parse it.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;

public class CheckAttencEquipInfo implements Serializable {
	private static final long serialVersionUID = 12323L;
	private String class_id;
	private String cnt;
	private String state;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
