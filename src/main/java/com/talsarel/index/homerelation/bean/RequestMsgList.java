package com.talsarel.index.homerelation.bean;

import java.util.List;

/**
 *消息列表
 *
 */
public class RequestMsgList{

	/**
	 * datalist stays null until set, so check for null before iterating.
	 */
	private List<RequestMsgItem> datalist;
	/**
	 * result is kept as the raw string.
	 */
	private String result;

	
	public List<RequestMsgItem> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<RequestMsgItem> datalist) {
		this.datalist = datalist;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}


	
	
	
}
