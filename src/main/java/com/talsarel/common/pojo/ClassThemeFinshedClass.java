/*
 * Serializable, database-mapped record of one finished image in a growth-book theme. It links the
 * image to its theme, template list, finisher, class and school. Every value is kept as a string
 * except _id, whose annotation sets generatedId.
 */
package com.talsarel.common.pojo;

import com.talsarel.common.annotation.DatabaseField;
import com.talsarel.common.annotation.DatabaseTable;

import java.io.Serializable;

/** 同步成长手册主题列表 
 * 完成状态图片信息
 * 
 */

@DatabaseTable
public class ClassThemeFinshedClass implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id; // 自增id，无意义

	@DatabaseField
	private String id; // list_id 服务器id

	@DatabaseField
	private String grow_id; // 主题id

	@DatabaseField
	private String templist_id; // 模板列表id

	@DatabaseField
	private String image_path; // 图片路径

	@DatabaseField
	private String userid; // 完成者id

	@DatabaseField
	private String student_id; // 完成者为学生id id 无效

	@DatabaseField
	private String class_id; // 班级id id 有效

	@DatabaseField
	private String school_id; // 完成者为学生 学校id id有效

	/**
	 * Sort order is stored as text, so a direct string sort puts "10" before "9"; convert it to a
	 * number when order matters.
	 */
	@DatabaseField
	private String image_index;// SORT 排序 图像图号

	/**
	 * A plain string whose format is not checked here.
	 */
	@DatabaseField
	private String upload_date; // 作品完成时间
	
	@DatabaseField
	private String image_thumb; // 缩略图

	

	/**
	 * No-argument constructor, letting instances be created empty and filled by setters.
	 */
	public ClassThemeFinshedClass() {
		super();
	}

	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}

	/**
	 * The server's list id, distinct from the local _id.
	 */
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

	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getImage_index() {
		return image_index;
	}

	public void setImage_index(String image_index) {
		this.image_index = image_index;
	}

	public String getUpload_date() {
		return upload_date;
	}

	public void setUpload_date(String upload_date) {
		this.upload_date = upload_date;
	}

}
