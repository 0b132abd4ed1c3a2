/*
 * Maps a received-message row in a local ORMLite table: title, content, receive time and an
 * all-read flag. It also holds per-reader read states and a visibility flag that exist only in
 * memory.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息信息
 */
@DatabaseTable
public class MsgInfoClass implements Serializable {

	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int _id;
	public int get_id() {
		return _id;
	}

	/**
	 * Overwrites the id assigned by the database, which changes which row ORMLite treats this
	 * object as.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * This field is not annotated for the database, so it is null after loading.
	 */
	private ArrayList<MsgReadStateClass> perReadStates;
	@DatabaseField
	private String tittle;// 标题
	@DatabaseField
	private String content;// 内容
	@DatabaseField
	private String receiveTime;// 时间
	/**
	 * Starts as "1" on new instances.
	 */
	@DatabaseField
	private String isAllRead = "1"; // 是否全部阅读
	/**
	 * Not persisted, so it is false whenever a row is loaded.
	 */
	private boolean isVisable = false;// 是否隐藏

	public ArrayList<MsgReadStateClass> getPerReadStates() {
		return perReadStates;
	}

	public void setPerReadStates(ArrayList<MsgReadStateClass> perReadStates) {
		this.perReadStates = perReadStates;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsAllRead() {
		return isAllRead;
	}

	public void setIsAllRead(String isAllRead) {
		this.isAllRead = isAllRead;
	}

	public void setVisable(boolean isVisable) {
		this.isVisable = isVisable;
	}

	public boolean isVisable() {
		return isVisable;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

}
