/*
 * Pairs a result string and a message string, required by ResponseInfoInte, with a list of
 * MessListInfo entries. It performs no validation.
 */
package com.talsarel.common.pojo;

import java.util.List;

public class MessageListResponse implements ResponseInfoInte {
	private String result;
	private String message;
	private List<MessListInfo> list;

	public List<MessListInfo> getList() {
		return list;
	}

	public void setList(List<MessListInfo> list) {
		this.list = list;
	}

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
