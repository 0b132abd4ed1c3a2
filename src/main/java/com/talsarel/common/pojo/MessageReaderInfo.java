package com.talsarel.common.pojo;

/**
 * One receiver of a notice (reader or unreader). receiver_type is "1" for a teacher, otherwise a
 * parent; face is a relative URL.
 */
public class MessageReaderInfo {

	private String real_name;
	private String face;
	private String receiver_type;

	public String getReal_name() {
		return real_name;
	}

	public String getFace() {
		return face;
	}

	public String getReceiver_type() {
		return receiver_type;
	}
}
