package com.talsarel.babymilestone.bean;

/**
 * Request holder for one "baby play" (宝宝天地) entry, read by Md5Util: ckey is the action name sent
 * in the head, id the entry's id.
 */
public class BabyMileageInfo {
	private String ckey;
	private String id;

	public String getCkey() {
		return ckey;
	}

	public void setCkey(String ckey) {
		this.ckey = ckey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
