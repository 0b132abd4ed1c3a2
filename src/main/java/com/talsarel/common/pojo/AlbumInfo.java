/*
 * Describes one photo album, stored as an ORMLite table and exposed through AlbumNameInte to album
 * lists. The annotated fields hold ids, name, photo count, upload time and thumbnails; the photo
 * list and the selection flag carry no annotation and live only in memory. Equality and hash
 * follow album_id alone, so two rows with different _id but the same album_id are equal.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class AlbumInfo implements AlbumNameInte,Serializable {
	private static final long serialVersionUID = -1850330605684571566L;

	@DatabaseField
	private String thumb;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String classid;
	
	/**
	 * Assigned by the database on insert and ignored by equals.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String album_name;
	@DatabaseField
	private String photos_num;
	@DatabaseField
	private String album_id;
	@DatabaseField
	private String up_time;
	@DatabaseField
	private String album_thumb;

	public AlbumInfo() {
	}

	/**
	 * Not a database column, so an album loaded from the table has no photos until one is set.
	 */
	private List<? extends PhotoInfo> photo;
	
	public List<? extends PhotoInfo> getPhoto() {
		return photo;
	}

	public void setPhoto(List<? extends PhotoInfo> photo) {
		this.photo = photo;
	}

	@Override
	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getPhotos_num() {
		return photos_num;
	}

	public void setPhotos_num(String photos_num) {
		this.photos_num = photos_num;
	}

	@Override
	public String getUp_time() {
		return up_time;
	}

	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}

	@Override
	public String getAlbum_thumb() {
		return album_thumb;
	}

	public void setAlbum_thumb(String album_thumb) {
		this.album_thumb = album_thumb;
	}

	@Override
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	/**
	 * UI selection state, not persisted.
	 */
	private boolean isCheck;

	@Override
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public int getNum() {
		// photos_num is text: "12" gives 12, while null or "12a" makes parseInt throw
		// NumberFormatException and the method returns Integer.MAX_VALUE instead.
		int num = Integer.MAX_VALUE;
		try {
			 num = Integer.parseInt(photos_num);
		} catch (NumberFormatException e) {

		}
		return num;
	}

	@Override
	public String getDisplayName() {
		return album_name;
	}

	@Override
	public boolean isCheck() {
		return isCheck;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	@Override
	public boolean equals(Object o) {
		Boolean resultBoolean =false;
		if (o == this) {
			resultBoolean = true;
		} else if (o instanceof AlbumInfo) {
			AlbumInfo albumInfo = (AlbumInfo) o;
			if (albumInfo != null) {
				// An album whose album_id is null equals only itself, because a non-null id is
				// required here.
				resultBoolean = album_id != null && album_id.equals(albumInfo.getAlbum_id());
			}
		}
		return resultBoolean;
	}

	@Override
	public int hashCode() {
		// Matches equals: a null album_id hashes to 0.
		return album_id == null ? 0 : album_id.hashCode();
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	
}
