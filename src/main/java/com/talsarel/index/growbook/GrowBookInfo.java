/*
 * Stores image record fields as strings and adapts them to PhotoInfo: the thumbnail and path
 * getters return image_thumb and image_path, while the description and type are fixed values.
 */
package com.talsarel.index.growbook;

import com.talsarel.common.annotation.DatabaseField;
import com.talsarel.common.annotation.DatabaseTable;
import com.talsarel.common.pojo.PhotoInfo;

/**
 * 类描述 ： 获取图片信息实体
 */
@DatabaseTable
public class GrowBookInfo extends PhotoInfo{

	/**
	 * Pins the serial version so it is not recomputed from the class shape; changing it makes
	 * previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6019029900839975979L;
	
	@DatabaseField
	private String id;
	@DatabaseField
	private String grow_id;
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String image_index;
	@DatabaseField
	private String image_thumb;
	@DatabaseField
	private String image_path;
	@DatabaseField
	private String gro_stu_detail_id;
	
	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getGro_stu_detail_id() {
		return gro_stu_detail_id;
	}

	public void setGro_stu_detail_id(String gro_stu_detail_id) {
		this.gro_stu_detail_id = gro_stu_detail_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGrow_id() {
		return grow_id;
	}

	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}

	
	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getImage_index() {
		return image_index;
	}

	public void setImage_index(String image_index) {
		this.image_index = image_index;
	}

	@Override
	public String getPhoto_thumb() {
		// Maps the PhotoInfo thumbnail to image_thumb, so setImage_thumb changes what this
		// returns.
		return image_thumb;
	}

	@Override
	public String getPhoto_path() {
		return image_path;
	}

	@Override
	public String getPhoto_desc() {
		// Always an empty string rather than null, so callers can use it without a null check.
		return "";
	}

	@Override
	public String getType() {
		// Always returns the constant "0", whatever the stored fields hold.
		return "0";
	}
}
