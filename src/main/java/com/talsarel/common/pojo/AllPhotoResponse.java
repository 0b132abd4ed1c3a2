package com.talsarel.common.pojo;

/**
 * One photo or video of a day. path and thumb are relative URLs; a video path contains ".mp4".
 */
public class AllPhotoResponse {

	private String path;
	private String thumb;

	public String getPath() {
		return path;
	}

	public String getThumb() {
		return thumb;
	}
}
