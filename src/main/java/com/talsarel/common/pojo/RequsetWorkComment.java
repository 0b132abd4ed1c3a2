/*
 * Carries one comment on a student for a given term and week: who writes it, a comment type, the
 * text, and optionally a file. The constructor fills every field except the file. The getters and
 * setters then read or replace each value on its own.
 */
package com.talsarel.common.pojo;

import java.io.File;

public class RequsetWorkComment {

    /**
     * The constructor does not set this, so it stays null unless setFile is called; readers of
     * getFile must allow for no file.
     */
    private File  file;
    private String student_id;
    private String term_id;
    private String week_index;
    private String Userid;
    private String school_comment_type;
    private String content;

    /**
     * The uid parameter is stored in the Userid field, which getUserid and setUserid expose.
     */
    public RequsetWorkComment(String student_id, String term_id,
                              String week_index, String uid, String school_comment_type,
                              String content) {
        this.student_id = student_id;
        this.term_id = term_id;
        this.week_index = week_index;
        this.Userid = uid;
        this.school_comment_type = school_comment_type;
        this.content = content;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getWeek_index() {
        return week_index;
    }

    /**
     * Despite its name, this setter writes week_index, the field that getWeek_index returns.
     */
    public void setWeek_id(String week_index) {
        this.week_index = week_index;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String Userid) {
        this.Userid = Userid;
    }

    public String getSchool_comment_type() {
        return school_comment_type;
    }

    public void setSchool_comment_type(String school_comment_type) {
        this.school_comment_type = school_comment_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
