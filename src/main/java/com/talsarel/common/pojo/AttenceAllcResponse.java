/*
 * Holds a server reply's result code and message behind ResponseInfoInte; setResult stores its
 * _error argument as the result.
 */
package com.talsarel.common.pojo;

/**
 * 考勤里面全班考勤，接收已经存在考勤情况的bean对象
 * 
 */
public class AttenceAllcResponse implements ResponseInfoInte {

	private String result;
	private String message;

	@Override
	public void setResult(String _error) {
		result = _error;
	}

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String _message) {
		message = _message;
	}

}
