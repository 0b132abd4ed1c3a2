/*
 * Holds one student's growth-album record as a Serializable value: identity and avatar, the album
 * id, progress counts, print history, a status code with its display name, and an edit flag. Every
 * field is a String with no conversion or validation, so the caller must parse counts and flags,
 * and any field never set reads as null.
 */
package com.talsarel.index.grow.bean;

import java.io.Serializable;

/**
 * 成长册-学生信息
 */
public class GrowStudentInfo implements Serializable {

    /**
     * Fixed version id, so serialized copies stay compatible only while it is unchanged.
     */
    private static final long serialVersionUID = 10878L;

    private String student_id; //学生ID

    private String student_name; //学生姓名

    private String grow_id; //学生成长相册ID

    private String face; //学生头像

    /**
     * finish_count and total_count are both strings. To show progress such as 3 of 10, the caller
     * needs Integer.parseInt on each, which throws on null or non-numeric text.
     */
    private String finish_count;

    private String total_count;

    private String print_count; // 打印次数

    private String last_print; //最近一次打印的时间

    private String grow_nums;

    /**
     * status holds the raw code and status_name holds its display text. The class keeps no link
     * between them, so both must be set together.
     */
    private String status;
    
    private String status_name; //状态
    
    /**
     * Stored as a string, so its true or false meaning depends on how the caller compares it.
     */
    private String edit_flag; //是否可编辑主题

    public String getEdit_flag() {
		return edit_flag;
	}

	public void setEdit_flag(String edit_flag) {
		this.edit_flag = edit_flag;
	}

	public String getGrow_nums() {
        return grow_nums;
    }

    public void setGrow_nums(String grow_nums) {
        this.grow_nums = grow_nums;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }


    public String getGrow_id() {
        return grow_id;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFinish_count() {
        return finish_count;
    }

    public void setFinish_count(String finish_count) {
        this.finish_count = finish_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getPrint_count() {
        return print_count;
    }

    public void setPrint_count(String print_count) {
        this.print_count = print_count;
    }

    public String getLast_print() {
        return last_print;
    }

    public void setLast_print(String last_print) {
        this.last_print = last_print;
    }


}
