/*
 * Holder for a mileage entry that adds photo, name, album, batch, sort and type fields to the
 * parameters inherited from BaseInfoRo. Every added field except photo is a String, including
 * album_id, student_id and num, so any numeric conversion falls to the caller. The accessors store
 * and return values unchanged.
 */
package com.talsarel.common.ro;

import java.io.Serializable;
import java.util.List;

/**
 * BaseInfoRo does not implement Serializable, so Java serialization of a MileageRo writes only the
 * fields declared here. Inherited fields such as userid and page are rebuilt through BaseInfoRo's
 * implicit no-argument constructor, which leaves them at their defaults.
 */
public class MileageRo extends BaseInfoRo implements Serializable {
	/**
	 * photo holds PhotoRo entries, while photos is a separate String. Setting one does not change
	 * the other.
	 */
	private List<PhotoRo> photo;
	private String name;
	private String digst;
	private String album_id;
	private String update_time;
	private String mileage_type;
	private String student_id;
	private String description;
	private String message;
	private String batch_id;
	private String sort;
	private String num;
	private String type;
	private String visual_type;
	private String photos;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVisual_type() {
		return visual_type;
	}
	public void setVisual_type(String visual_type) {
		this.visual_type = visual_type;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getAlbum_id() {
		return album_id;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getMileage_type() {
		return mileage_type;
	}
	public String getName() {
		return name;
	}
	public String getDigst() {
		return digst;
	}
	public List<PhotoRo> getPhoto() {
		return photo;
	}
	
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDigst(String digst) {
		this.digst = digst;
	}
	public void setPhoto(List<PhotoRo> photo) {
		this.photo = photo;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBatch_id() {
		return batch_id;
	}
	public String getMessage() {
		return message;
	}
	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	 
}
