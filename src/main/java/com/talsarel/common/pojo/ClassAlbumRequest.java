/*
 * Request body for class albums, with user and class ids set at construction and a type set later.
 */
package com.talsarel.common.pojo;

public class ClassAlbumRequest {
	private String userid;
	private String class_id;
	private String type;
	/**
	 * No setters exist for userid and class_id, so they keep these constructor values.
	 */
	public ClassAlbumRequest(String _userid, String _class_id) {
		userid = _userid;
		class_id = _class_id;
	}
	
	public String getUserid() {
		return userid;
	}
	public String getClass_id() {
		return class_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
