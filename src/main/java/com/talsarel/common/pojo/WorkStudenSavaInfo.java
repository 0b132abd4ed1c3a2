/*
 * Holds a card template id and a school string, each with a getter and setter; both start null.
 */
package com.talsarel.common.pojo;

public class WorkStudenSavaInfo {
    private  String  card_template_id;

    public String getCard_template_id() {
        return card_template_id;
    }

    public void setCard_template_id(String card_template_id) {
        this.card_template_id = card_template_id;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * This field is declared after its accessors, but its position does not change behavior.
     */
    private String  school;

}
