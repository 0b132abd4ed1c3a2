/*
 * Serializable holder for three strings: grow numbers, student names and a status name. Each has a
 * plain getter and setter, and there is no constructor, so every field starts null until set.
 */
package com.talsarel.common.pojo;

import java.io.Serializable;

public class RevokeStudent implements Serializable {

    private String grow_nums;
    private String student_names;
    private String status_name;

    public String getGrow_nums() {
        return grow_nums;
    }

    public void setGrow_nums(String grow_nums) {
        this.grow_nums = grow_nums;
    }

    public String getStudent_names() {
        return student_names;
    }

    public void setStudent_names(String student_names) {
        this.student_names = student_names;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }
}
