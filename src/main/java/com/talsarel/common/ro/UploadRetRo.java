/*
 * Serializable holder for an upload result: an int id, an original string and a ret_code string.
 */
package com.talsarel.common.ro;

import java.io.Serializable;

public class UploadRetRo implements Serializable{
	/**
	 * id defaults to 0 until set.
	 */
	private int id;
	private String original;
	private String ret_code;
	public String getRet_code() {
		return ret_code;
	}
	public int getId() {
		return id;
	}
	public String getOriginal() {
		return original;
	}
	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setOriginal(String original) {
		this.original = original;
	}
}
