/*
 * ORMLite table row that records a card value for one student in a given week, class and term. The
 * database fills in _id when the row is inserted. All other columns are plain strings that callers
 * set before saving.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class StudentContactStateInfo {
	@DatabaseField(generatedId=true)
	private int _id;
	@DatabaseField
	private String week_index;
	@DatabaseField
	private String classid;
	@DatabaseField
	private String termid;
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String card;

	/**
	 * ORMLite needs a no-argument constructor so it can create instances when it maps query
	 * results back into objects.
	 */
	public StudentContactStateInfo() {
		super();
	}
	public String getWeek_index() {
		return week_index;
	}
	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getTermid() {
		return termid;
	}
	public void setTermid(String termid) {
		this.termid = termid;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}

}
