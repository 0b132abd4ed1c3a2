/*
 * Carries a class, teacher, template list and term, together with two lists of template ids: one
 * to apply and one to cancel. It has two constructors and no default one. The four-argument form
 * leaves both id lists null, so readers must check for null before iterating.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class GrowBookSetHelper  implements Serializable{
	private String class_id;
	private String teacher_id;
    /**
     * Reached only through getTemplate_ids and setTemplate_ids, whose names drop the set_ prefix
     * of the field.
     */
    private List<String> set_template_ids;
	private List<String> cancel_template_ids;
	private String templist_id;
	private String term_id;

    public List<String> getCancel_template_ids() {
        return cancel_template_ids;
    }

    public void setCancel_template_ids(List<String> cancel_template_ids) {
        this.cancel_template_ids = cancel_template_ids;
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

    /**
	 * 年册指定信息
	 * @param class_id 班级id
	 * @param teacher_id 教师id
     * @param template_ids 设置使用的模板
     * @param cancel_template_ids  取消使用信息
	 */
	public GrowBookSetHelper(String class_id, String teacher_id, List<String> template_ids, List<String> cancel_template_ids
			, String templist_id, String term_id) {
		super();
		this.class_id = class_id;
		this.teacher_id = teacher_id;
		this.set_template_ids = template_ids;
		this.cancel_template_ids = cancel_template_ids;
		this.templist_id = templist_id;
		this.term_id = term_id;
	}

    /**
     * Leaves set_template_ids and cancel_template_ids null; when a change list is needed, set them
     * afterwards with setTemplate_ids and setCancel_template_ids.
     */
    public GrowBookSetHelper(String class_id, String teacher_id, String templist_id, String term_id) {
        this.class_id = class_id;
        this.teacher_id = teacher_id;
        this.templist_id = templist_id;
        this.term_id = term_id;
    }

	public String getClass_id() {
		return class_id;
	}
	public String getTeacher_id() {
		return teacher_id;
	}
	public List<String> getTemplate_ids() {
		return set_template_ids;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setTemplate_ids(List<String> template_ids) {
		this.set_template_ids = template_ids;
	}
}
