package com.talsarel.common.pojo;

/**
 * The text part of an uploaded record: its content, its author and the ids of its uploaded
 * attachments ("12,15,").
 */
public class RecordDescription {

	private String content;
	private String uid;
	private String att_ids;
	private String type;

	public RecordDescription(String content) {
		this.content = content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAtt_ids(String att_ids) {
		this.att_ids = att_ids;
	}

	public void setType(String type) {
		this.type = type;
	}
}
