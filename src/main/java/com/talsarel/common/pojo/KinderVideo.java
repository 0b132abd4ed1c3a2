package com.talsarel.common.pojo;

/**
 * One school camera with its opening hours, from ret_data of the kinder video list. id is the
 * device GUID; open_time holds the "HH:mm" ranges during which the camera may be watched.
 */
public class KinderVideo {
	private String id;
	private String name;
	private String open_time;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOpen_time() {
		return open_time;
	}
}
