/*
 * Describes one print order as a Serializable value that can be written to a stream whole. Every
 * field is a string except the is_open flag and the student list. student_ids and student_names
 * keep the flat strings, while student_names_group holds per-student RevokeStudent entries.
 * is_open starts false and changes only through its setter.
 */
package com.talsarel.index.grow.bean;

import com.talsarel.common.pojo.RevokeStudent;

import java.io.Serializable;
import java.util.List;

/**
 * 打印订单
 */
public class GrowPrintOrderInfo implements Serializable {

    /**
     * Fixed version id: serialized instances stay readable by this class only while the id is
     * unchanged.
     */
    private static final long serialVersionUID = 1123L;
    private String templist_id;
    private String term_id;
    /**
     * student_ids and student_names are single strings, and this class never splits or matches
     * them against each other.
     */
    private String student_ids;
    private String student_names;
    private String create_teacher;
    private String create_teacher_name;
    private String print_num;
    private String create_time;
    private String status;
    private String cancel_flag;
    /**
     * Boxed Boolean that starts as false, so getIs_open returns false rather than null unless
     * setIs_open is passed null.
     */
    private Boolean is_open= false;
    /**
     * Null until it is set, so callers that iterate it must check for null first. RevokeStudent
     * must be Serializable for a populated order to serialize.
     */
    private List<RevokeStudent> student_names_group;
 

	public Boolean getIs_open() {
		return is_open;
	}

	public List<RevokeStudent> getStudent_names_group() {
		return student_names_group;
	}

	public void setStudent_names_group(List<RevokeStudent> student_names_group) {
		this.student_names_group = student_names_group;
	}

	public void setIs_open(Boolean is_open) {
		this.is_open = is_open;
	}

	public String getCancel_flag() {
		return cancel_flag;
	}

	public void setCancel_flag(String cancel_flag) {
		this.cancel_flag = cancel_flag;
	}

	public String getStudent_ids() {
		return student_ids;
	}

	public void setStudent_ids(String student_ids) {
		this.student_ids = student_ids;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStudent_names() {
		return student_names;
	}

	public void setStudent_names(String student_names) {
		this.student_names = student_names;
	}

	public String getCreate_teacher() {
		return create_teacher;
	}

	public void setCreate_teacher(String create_teacher) {
		this.create_teacher = create_teacher;
	}

	public String getCreate_teacher_name() {
		return create_teacher_name;
	}

	public void setCreate_teacher_name(String create_teacher_name) {
		this.create_teacher_name = create_teacher_name;
	}

	public String getPrint_num() {
		return print_num;
	}

	public void setPrint_num(String print_num) {
		this.print_num = print_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}


}
