/*
 * Response that holds a result string, a comment type and content for the school side and for the
 * home side of a card, and a list of WeekStudentinfo entries. There is no constructor, so every
 * field starts null until set.
 */
package com.talsarel.common.pojo;

import java.util.List;

public class WeekStudentResponse {

    private String result;
    /**
     * The school and home fields form two parallel pairs, each pairing a comment type with its
     * content.
     */
    private String card_school_comment_type;
    private String  card_school_content;
    private String card_home_comment_type;
    private  String card_home_content;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * This is an ordinary field even though it is declared among the methods. It stays null when
     * unset, so callers must check it before iterating.
     */
    private List<WeekStudentinfo> list;

    public String getCard_school_comment_type() {
        return card_school_comment_type;
    }

    public void setCard_school_comment_type(String card_school_comment_type) {
        this.card_school_comment_type = card_school_comment_type;
    }

    public String getCard_school_content() {
        return card_school_content;
    }

    public void setCard_school_content(String card_school_content) {
        this.card_school_content = card_school_content;
    }


    public String getCard_home_comment_type() {
        return card_home_comment_type;
    }

    public void setCard_home_comment_type(String card_home_comment_type) {
        this.card_home_comment_type = card_home_comment_type;
    }

    public String getCard_home_content() {
        return card_home_content;
    }

    public void setCard_home_content(String card_home_content) {
        this.card_home_content = card_home_content;
    }


    public List<WeekStudentinfo> getList() {
        return list;
    }

    public void setList(List<WeekStudentinfo> list) {
        this.list = list;
    }



}
