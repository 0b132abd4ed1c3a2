/*
 * Serializable group of one grow_id, one template_id, a teacher_id and a list of student ids, all
 * supplied by a single constructor. The list is stored and returned as the same reference, so
 * changes made through it by the caller or by a reader are shared.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class GrowBookSync implements Serializable{
	private static final long serialVersionUID = 123255L;
    private String grow_id;
    private String template_id;
    private List<String> student_id_list;
	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	/**
	 * Declared below its accessors, but the constructor sets it like the other fields.
	 */
	private String teacher_id;


    public GrowBookSync(String grow_id, String template_id, List<String> student_id_list, String teacher_id) {
        this.grow_id = grow_id;
        this.template_id = template_id;
        this.student_id_list = student_id_list;
		this.teacher_id = teacher_id;
    }
    public String getGrow_id() {
        return grow_id;
    }

    public List<String> getStudent_id_list() {
        return student_id_list;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public void setStudent_id_list(List<String> student_id_list) {
        this.student_id_list = student_id_list;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }
}
