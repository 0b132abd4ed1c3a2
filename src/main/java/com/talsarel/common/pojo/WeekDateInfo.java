/*
 * ORMLite table row that links a school_id and a week_index to a term name and a week name, with
 * an _id generated by the database. The class is also Serializable.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class WeekDateInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible. Changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -1554545L;
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String school_id;
	@DatabaseField
	private String week_index;
	@DatabaseField
	private String term_name;
	@DatabaseField
	private String week_name;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getWeek_index() {
		return week_index;
	}

	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}

	public String getTerm_name() {
		return term_name;
	}

	public void setTerm_name(String term_name) {
		this.term_name = term_name;
	}

	public String getWeek_name() {
		return week_name;
	}

	public void setWeek_name(String week_name) {
		this.week_name = week_name;
	}

}
