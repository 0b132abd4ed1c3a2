/*
 * Holds the week, class and term identifiers, all as strings, that together select one week's data
 * for a class.
 */
package com.talsarel.common.pojo;

public class RequsetWeekDataList {

    private String week_index;
    private String class_id;
    private String term_id;

    /**
     * Each argument is stored exactly as given, with no null or format check.
     */
    public RequsetWeekDataList(String week_index, String class_id, String term_id) {
        this.week_index = week_index;
        this.class_id = class_id;
        this.term_id = term_id;
    }

    public String getWeek_index() {
        return week_index;
    }

    public void setWeek_index(String week_index) {
        this.week_index = week_index;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }
}
