/*
 * Maps one database row through ORMLite, with a generated int key and eleven String columns. Each
 * column takes its Java field name, underscores included, and the table name comes from the class
 * because @DatabaseTable sets none. Values are only stored: nothing is validated or converted, so
 * status, is_teacher and create_time hold whatever text the caller sets.
 */
package com.talsarel.common.pojo.attend;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or renaming a field makes copies serialized earlier unreadable.
 */
@DatabaseTable
public class PeoplerBindAttend implements Serializable {
	/**
	 * ORMLite assigns this value on insert and writes it back into the object; until then it stays
	 * at the int default 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String  holder_name;
	@DatabaseField
	private String is_teacher;
	@DatabaseField
	private String holder_rel;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String mid;
	@DatabaseField
	private String holder_mobile;
	@DatabaseField
	private String holder_face;
	@DatabaseField
	private String card_no;
	@DatabaseField
	private String  status;
	@DatabaseField
	private String create_time;
	@DatabaseField
	private String  card_id;

	public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public int getId() {
		return id;
	}


	public String getUserid() {
		return userid;
	}

	public String getMid() {
		return mid;
	}

	public String getHolder_name() {
		return holder_name;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public String getHolder_rel() {
		return holder_rel;
	}

	public String getHolder_mobile() {
		return holder_mobile;
	}

	public String getHolder_face() {
		return holder_face;
	}

	public String getCard_no() {
		return card_no;
	}

	/**
	 * Update and delete calls through ORMLite pick the row by this value, so changing it on a
	 * loaded object makes them act on the row with the new id.
	 */
	public void setId(int id) {
		this.id = id;
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setHolder_rel(String holder_rel) {
		this.holder_rel = holder_rel;
	}

	public void setHolder_mobile(String holder_mobile) {
		this.holder_mobile = holder_mobile;
	}

	public void setHolder_face(String holder_face) {
		this.holder_face = holder_face;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
}
