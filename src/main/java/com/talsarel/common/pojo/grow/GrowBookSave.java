/*
 * Value object that gets its fields from a nine-argument constructor and can then be changed
 * through setters. Only filePathList starts non-null, as an empty ArrayList, so callers can add
 * paths to the returned list without setting it first.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowBookSave implements Serializable{
	private String grow_id;
	private String templist_id;
	private String userid;
	private String student_id;
	private String class_id;
	private String school_id;
	private String template_id;
	private String newFilePath;
    /**
     * The getter returns this same list rather than a copy, so additions made by a caller change
     * the object, while setFilePathList replaces it, possibly with null.
     */
    private List<String> filePathList = new ArrayList<>();
	private String term_id;

	/**
	 * Arguments map to fields by position except image_index, which is stored as template_id; for
	 * example, passing "3" in that position makes getTemplate_id() return "3".
	 */
	public GrowBookSave(String grow_id, String templist_id, String userid, String student_id,
                        String class_id, String school_id, String image_index, String newFilePath, String term_id) {
		this.grow_id = grow_id;
		this.templist_id = templist_id;
		this.userid = userid;
		this.student_id = student_id;
		this.class_id = class_id;
		this.school_id = school_id;
		this.template_id = image_index;
		this.newFilePath = newFilePath;
		this.term_id = term_id;
	}

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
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

	public String getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}

	public String getNewFilePath() {
		return newFilePath;
	}

    public List<String> getFilePathList() {
        return filePathList;
    }

	public void setNewFilePath(String newFilePath) {
		this.newFilePath = newFilePath;
	}

    public void setFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
    }
}
