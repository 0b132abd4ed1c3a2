package com.talsarel.common.pojo;

/**
 * One office shortcut ("scene"): its label, the id it stands for (an album id, "-1" or "more") and
 * the teacher it belongs to. Md5Util sends userId as teacher_id and albumId as shortcut.
 */
public class SceneInfo {
	private String name;
	private String albumId;
	private String userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
