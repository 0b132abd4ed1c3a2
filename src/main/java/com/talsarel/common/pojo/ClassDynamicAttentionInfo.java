/*
 * Each instance is one ORMLite row keyed by a database-generated _id; the other columns are the
 * member's id and name, a teacher flag kept as text, a uid and an int tid. Accessors are plain,
 * and no column is declared unique, so the same member can be stored in several rows.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级圈关注人id存储
 */
@DatabaseTable
public class ClassDynamicAttentionInfo implements Serializable {

	/**
	 * Zero on a new object until the database assigns it on insert.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String member_id;
	/**
	 * 用户/教师 类型
	 */
	@DatabaseField
	private String is_teacher;
	/**
	 * uid用户登录平台唯一标识
	 */
	@DatabaseField
	private String uid;
	@DatabaseField
	private String member_name;

	/**
	 * A primitive int, so an unset tid is stored as 0 rather than null.
	 */
	@DatabaseField
	private int tid;

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

}
