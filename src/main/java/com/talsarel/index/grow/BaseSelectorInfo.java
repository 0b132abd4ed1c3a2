/*
 * Serializable holder for one student's album: student and album identifiers and names, a cover,
 * print scale factors, size limits and the list of PhotoInfo items. Each field has a plain getter
 * and setter with no validation, so null or empty values pass through unchanged.
 */
package com.talsarel.index.grow;

import com.talsarel.common.pojo.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 基础相册相片
 */
public class BaseSelectorInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances be read back after the class changes, as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 31l;
	private  String student_id;//学生的Id
	private String album_id;//相册ID
	private String student_name;
	private String albumName;
	private String cover;//封面
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public float getPrintTelscaleWidth() {
		return printTelscaleWidth;
	}

	public void setPrintTelscaleWidth(float printTelscaleWidth) {
		this.printTelscaleWidth = printTelscaleWidth;
	}

	public float getPrintTelscaleHeight() {
		return printTelscaleHeight;
	}

	public void setPrintTelscaleHeight(float printTelscaleHeight) {
		this.printTelscaleHeight = printTelscaleHeight;
	}

	private float printTelscaleWidth;//打印缩放比例
	private float printTelscaleHeight;//打印缩放比例

	public int getLimitWidth() {
		return limitWidth;
	}

	public void setLimitWidth(int limitWidth) {
		this.limitWidth = limitWidth;
	}

	public int getLimitHeight() {
		return limitHeight;
	}

	public void setLimitHeight(int limitHeight) {
		this.limitHeight = limitHeight;
	}

	private int limitWidth;
	private int limitHeight;
	private List<PhotoInfo> gallery_list;

	/**
	 * The list reference is stored as given, so later changes made by the caller show through
	 * getGallery_list.
	 */
	public void setGallery_list(List<PhotoInfo> gallery_list) {
		this.gallery_list = gallery_list;
	}
	public List<PhotoInfo> getGallery_list() {
		return gallery_list;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
}
