package com.talsarel.common.pojo;

/**
 * Body of activity:delete_photo: {userid, album_id, photo_ids}; photo_ids is a list of photo ids,
 * each followed by a comma ("12,13,").
 */
public class DeletePhotoRequest {

	private String userid;
	private String album_id;
	private String photo_ids;

	public DeletePhotoRequest() {
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setPhoto_ids(String photo_ids) {
		this.photo_ids = photo_ids;
	}
}
