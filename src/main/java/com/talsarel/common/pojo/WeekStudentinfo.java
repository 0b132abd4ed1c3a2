package com.talsarel.common.pojo;

/**
 * Element of WeekStudentResponse.list: the ratings of one contact card (card_template_id) of the
 * week, by the parents (home) and by the teacher (school): "1" good, "2" bad, "0" not given.
 */
public class WeekStudentinfo {

	private String card_template_id;
	private String home;
	private String school;

	public String getCard_template_id() {
		return card_template_id;
	}

	public String getHome() {
		return home;
	}

	public String getSchool() {
		return school;
	}
}
