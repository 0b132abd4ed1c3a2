/*
 * Serializable holder for one reply on a class dynamic: reply and sender names, the replay_message
 * text and a tid, each with a plain getter and setter.
 */
package com.talsarel.common.ro;

import java.io.Serializable;

public class ClassDynamicReplyRo implements Serializable{
	private String reply_name;
	private String replay_message;
	/**
	 * tid is a String here, while ClassDynamicShowInfoRo stores its tid as an int.
	 */
	private String tid;
	private String send_name;
public String getReply_name() {
	return reply_name;
}
public String getReplay_message() {
	return replay_message;
}
public String getTid() {
	return tid;
}
public String getSend_name() {
	return send_name;
}
public void setReply_name(String reply_name) {
	this.reply_name = reply_name;
}
public void setReplay_message(String replay_message) {
	this.replay_message = replay_message;
}
public void setTid(String tid) {
	this.tid = tid;
}
public void setSend_name(String send_name) {
	this.send_name = send_name;
}
	
}
