/*
 * Plain mutable holder of request parameters: class id, an is_teacher int, paging values, user id,
 * token, v and parmKey. Each field has a getter and setter with no validation.
 */
package com.talsarel.common.ro;

public class BaseInfoRo {
	private int class_id;
	private int is_teacher;
	/**
	 * The int fields start at 0, so page and pageSize read as 0 if a caller never sets them.
	 */
	private int page;
	private int pageSize;
	private String userid;
	private String token;
	private String v;
	private String parmKey;


	public int getClass_id() {
		return class_id;
	}

	public int getIs_teacher() {
		return is_teacher;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public String getV() {
		return v;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getParmKey() {
		return parmKey;
	}

	public void setParmKey(String parmKey) {
		this.parmKey = parmKey;
	}
	
}
