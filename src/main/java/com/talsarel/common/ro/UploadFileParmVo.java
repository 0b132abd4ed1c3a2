/*
 * Mutable carrier for one upload call's inputs: a json-lib JSONObject, a list of file paths and a
 * uid.
 */
package com.talsarel.common.ro;

import java.util.List;

import net.sf.json.JSONObject;

public class UploadFileParmVo {
	private JSONObject json;
	/**
	 * The setter keeps the list passed in, so later changes by the caller show through the getter.
	 */
	private List<String> pathFileList;
	private String uid;
	public String getUid() {
		return uid;
	}
	public JSONObject getJson() {
		return json;
	}
	public List<String> getPathFileList() {
		return pathFileList;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setJson(JSONObject json) {
		this.json = json;
	}
	public void setPathFileList(List<String> pathFileList) {
		this.pathFileList = pathFileList;
	}
	
}
