package com.talsarel.common.pojo;

import java.util.List;

/**
 * 集体相册列表: reply of activity:list, {result, message, albums}. UploadActivity also builds one
 * from the albums cached in the database.
 */
public class ClassAlbumInfo extends ResponseInfo {

	private List<AlbumInfo> albums;

	public List<AlbumInfo> getAlbums() {
		return albums;
	}

	public void setAlbums(List<AlbumInfo> albums) {
		this.albums = albums;
	}
}
