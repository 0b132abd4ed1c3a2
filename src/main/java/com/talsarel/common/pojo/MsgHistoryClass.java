/*
 * Maps a sent-message history row in a local ORMLite table: message id, receivers, content, send
 * time, teacher, title and an all-read flag. It also carries per-reader read states that are kept
 * only in memory.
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
public class MsgHistoryClass implements Serializable {

	/**
	 * Deserializing data written under a different value of this id fails.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The database assigns this value on insert. set_id can overwrite it in memory.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String message_id; //消息id
	@DatabaseField
	private String receivers;//接收者
	@DatabaseField
	private String content;//内容
	@DatabaseField
	private String ctime;//发送时间
	@DatabaseField
	private String teacher_id;
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	private ArrayList<MsgReadStateClass> perReadStates;
	@DatabaseField
	private String title;// 标题
	@DatabaseField
	private String isAllRead = "1"; // 是否全部阅读

	public ArrayList<MsgReadStateClass> getPerReadStates() {
		return perReadStates;
	}

	public void setPerReadStates(ArrayList<MsgReadStateClass> perReadStates) {
		this.perReadStates = perReadStates;
	}

	/**
	 * The accessor is spelled getTittle/setTittle, but it reads and writes the title column.
	 */
	public String getTittle() {
		return title;
	}

	public void setTittle(String tittle) {
		this.title = tittle;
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
}
