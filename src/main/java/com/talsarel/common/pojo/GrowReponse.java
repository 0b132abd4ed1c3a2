/*
 * Maps a row in a local ORMLite table that links a student, a growth book and a teacher, plus a
 * result string. The database assigns the row id. Two instances count as the same object when
 * their growth-book ids match.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Without an explicit name, ORMLite derives the table name from this class.
 */
@DatabaseTable
public class GrowReponse implements Serializable{
	/**
	 * Filled in by ORMLite on insert. There is no accessor, so callers cannot read or set it.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String grow_id;
	@DatabaseField
	private String teacher_id;
	@DatabaseField
	private String responseResult;
	public String getStudent_id() {
		return student_id;
	}
	public String getGrow_id() {
		return grow_id;
	}
	public String getTeacher_id() {
		return teacher_id;
	}
	public String getResponseResult() {
		return responseResult;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setResponseResult(String responseResult) {
		this.responseResult = responseResult;
	}
	/**
	 * ORMLite needs a no-argument constructor to build objects from the rows it reads.
	 */
	GrowReponse() {
	}
	/**
	 * responseResult is not set here and stays null until setResponseResult is called.
	 */
	public GrowReponse(String student_id,String grow_id,String teacher_id){
		this.student_id = student_id;
		this.grow_id = grow_id;
		this.teacher_id = teacher_id;
	}
	/***
	 * 通过成长册id判断是否是同一个成长册
	 */
	@Override
	public boolean equals(Object o) {
		// Equality depends on grow_id alone, so student_id, teacher_id and responseResult are
		// ignored.
		boolean isEqual = false;
		if(o == this){
			isEqual = true;
		}else if(o instanceof GrowReponse){
			GrowReponse growReponse = (GrowReponse) o;
			// A null grow_id makes this false, so such an object equals only itself.
			isEqual = grow_id != null && grow_id.equals(growReponse.getGrow_id());
		}
		return isEqual;
	}
	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal objects hash alike. A null id hashes to 0.
		return grow_id == null ? 0 : grow_id.hashCode();
	}
	
}
