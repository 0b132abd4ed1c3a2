package com.talsarel.index.homerelation.bean;

import java.util.List;

/**
 * Reply of form:school_form_score: the child's name, the evaluation groups to fill in and the
 * option labels offered for every item.
 */
public class CardInfoResponse {
	private String student_name;
	private List<CardInfo> form_item_list;
	private List<String> options;

	public String getStudent_name() {
		return student_name;
	}

	public List<CardInfo> getForm_item_list() {
		return form_item_list;
	}

	public List<String> getOptions() {
		return options;
	}
}
