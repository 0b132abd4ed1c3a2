/*
 * Serializable, database-mapped record for a growth-book theme, like ClassThemeClass but with an
 * auto-incremented _id and a userid. The thumbnail is in a field named thumb, exposed only through
 * getList_thumb/setList_thumb and getUrl/setUrl. grow_name is reachable only through
 * getName/setName.
 */
package com.talsarel.common.pojo;

import com.talsarel.common.annotation.DatabaseField;
import com.talsarel.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * 同步成长手册主题列表
 * 
 */

@DatabaseTable
public class GrowBookClass implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String thumb;

	@DatabaseField
	private String grow_name; // 服务器名称

	@DatabaseField
	private String hb_desc;

	@DatabaseField
	private String student_id;

	@DatabaseField
	private String teacher_id;

	@DatabaseField
	private String school_id;

	@DatabaseField
	private String id; // 服务器id

	@DatabaseField
	private String template_index;

	@DatabaseField
	private String inGroupindex; // 内部分组 index

	/**
	 * Text flag, "1" or "0" per its note, compared as strings.
	 */
	@DatabaseField
	private String hasUpload; // 是否已下载 1是 0否

	@DatabaseField
	private String localPath; // 图片的排序 sort = localPath

	/**
	 * Package-private and auto-incremented by its annotation; with no accessor, only same-package
	 * code or reflection can read it.
	 */
	@DatabaseField(generatedId = true)
	int _id;

	@DatabaseField
	private String templist_nums; // 主题列表数量

	@DatabaseField
	private String templist_id; // 主题列表id
	
	/**
	 * Not present in ClassThemeClass; per its note it holds the user's own id.
	 */
	@DatabaseField
	private String userid; // 用户id 自己的id

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Keeps the accessor name from ClassThemeClass but reads and writes thumb, the same field that
	 * getUrl/setUrl use.
	 */
	public String getList_thumb() {
		return thumb;
	}

	public void setList_thumb(String list_thumb) {
		this.thumb = list_thumb;
	}

	/**
	 * hb_desc is also reachable through getDesc/setDesc.
	 */
	public String getHb_desc() {
		return hb_desc;
	}

	public void setHb_desc(String hb_desc) {
		this.hb_desc = hb_desc;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getTemplate_index() {
		return template_index;
	}

	public void setTemplate_index(String template_index) {
		this.template_index = template_index;
	}

	public String getInGroupindex() {
		return inGroupindex;
	}

	public void setInGroupindex(String inGroupindex) {
		this.inGroupindex = inGroupindex;
	}

	public String getUrl() {
		return thumb;
	}

	public void setUrl(String url) {
		this.thumb = url;
	}

	public String getHasUpload() {
		return hasUpload;
	}

	public void setHasUpload(String hasUpload) {
		this.hasUpload = hasUpload;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * The only accessor pair for grow_name; unlike ClassThemeClass, there is no getGrow_name here.
	 */
	public String getName() {
		return grow_name;
	}

	public void setName(String name) {
		this.grow_name = name;
	}

	public String getDesc() {
		return hb_desc;
	}

	public void setDesc(String desc) {
		this.hb_desc = desc;
	}

	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public String getTemplist_nums() {
		return templist_nums;
	}

	public void setTemplist_nums(String templist_nums) {
		this.templist_nums = templist_nums;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
