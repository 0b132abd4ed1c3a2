package com.talsarel.index.homerelation.bean;

import java.util.List;

/**
 * Body of form:school_form_save, turned into JSON by Gson, so the field names are the keys sent.
 * voice_url is the uploaded voice comment, or null when there is none.
 */
public class RequestCardSave {
	private String student_id;
	private String school_id;
	private String class_id;
	private String teacher_id;
	private String grade_id;
	private String form_id;
	private String title;
	private String comment;
	private String form_date;
	private String voice_url;
	private List<CardSaveInfo> form_item_list;

	public RequestCardSave(String student_id, String school_id, String class_id, String teacher_id,
			String grade_id, String form_id, String title, String comment, String form_date,
			String voice_url, List<CardSaveInfo> form_item_list) {
		this.student_id = student_id;
		this.school_id = school_id;
		this.class_id = class_id;
		this.teacher_id = teacher_id;
		this.grade_id = grade_id;
		this.form_id = form_id;
		this.title = title;
		this.comment = comment;
		this.form_date = form_date;
		this.voice_url = voice_url;
		this.form_item_list = form_item_list;
	}
}
