package com.talsarel.common.ro;

/**
 * A message a teacher sends. receiver is the receiver ids joined with "|"; sender_type is
 * "teacher" and type "school".
 */
public class MessageSendRo {

	private int sender;
	private String sender_type;
	private String content;
	private String ip;
	private String receiver;
	private String type;

	public MessageSendRo() {
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public void setSender_type(String sender_type) {
		this.sender_type = sender_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setType(String type) {
		this.type = type;
	}
}
