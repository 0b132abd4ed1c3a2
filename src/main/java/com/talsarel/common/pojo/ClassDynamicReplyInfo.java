package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * 班级圈评论（一条）
 * Element of ClassDynamicShowInfo.reply and a row of the raw SQLite table ClassDynamicReplyInfo
 * (replay_message, reply_name, send_name, tid, send_id). Same JSON as
 * common.ro.ClassDynamicReplyRo, but tid is an int here. Compared by identity.
 */
public class ClassDynamicReplyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 评论id (returned by the server when a comment is posted)
	 */
	private String pid;
	private int tid;
	/**
	 * 被回复人名称; empty for a plain comment
	 */
	private String reply_name;
	private String replay_message;
	/**
	 * 评论人 id / 名称 / 头像 / 是否老师
	 */
	private int send_id;
	private String send_name;
	private String face;
	private String is_teacher;
	private String createTime;

	public ClassDynamicReplyInfo() {
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getReplay_message() {
		return replay_message;
	}

	public void setReplay_message(String replay_message) {
		this.replay_message = replay_message;
	}

	public int getSend_id() {
		return send_id;
	}

	public String getSend_name() {
		return send_name;
	}

	public void setSend_name(String send_name) {
		this.send_name = send_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public String getCreateTime() {
		return createTime;
	}
}
