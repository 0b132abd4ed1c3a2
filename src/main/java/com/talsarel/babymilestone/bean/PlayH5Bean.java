package com.talsarel.babymilestone.bean;

/**
 * One H5 "baby play" page in the list of BabyH5PlayAcitivity. have_pic null or "0" means the page
 * has no picture and cannot be opened; url is the page opened in the browser. The times are raw
 * strings as sent by the server.
 */
public class PlayH5Bean {
	private String name;
	private String create_time;
	private String update_time;
	private String have_pic;
	private String url;

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getHave_pic() {
		return have_pic;
	}

	public String getUrl() {
		return url;
	}
}
