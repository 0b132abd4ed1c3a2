package com.talsarel.common.pojo;

/**
 * Request body of work:week_list: the weeks of the school's terms.
 */
public class RequsetWeekList {

	private String school_id;

	public RequsetWeekList(String school_id) {
		this.school_id = school_id;
	}
}
