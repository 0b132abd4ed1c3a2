/*
 * Holds common response envelope fields as strings: return code and message, an increment value, a
 * signature and a timestamp. Each field has a plain getter and setter without checks, and the
 * class is Serializable so it can be passed whole between components.
 */
package com.talsarel.common.pojo;

import java.io.Serializable;

public class BaseInfo implements Serializable {
	private String increment ;
	private String ret_code;
	private String ret_msg;
	private String signature;
	private String timeStamp;
	
	public String getIncrement() {
		return increment;
	}
	public String getRet_code() {
		return ret_code;
	}
	public String getRet_msg() {
		return ret_msg;
	}
	public String getSignature() {
		return signature;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setIncrement(String increment) {
		this.increment = increment;
	}
	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}
	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
}
