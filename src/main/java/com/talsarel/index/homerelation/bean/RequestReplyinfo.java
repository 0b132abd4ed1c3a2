package com.talsarel.index.homerelation.bean;

import java.io.Serializable;

/**
 * One reply under a filled contact form (RequestCardInfo.replys). create_user_type "2" marks a
 * teacher's reply; relate_id and relate_user_name name the reply it answers, relation is the
 * writer's relation to the child (empty for a teacher).
 */
public class RequestReplyinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reply_id;
	private String create_user;
	private String create_user_name;
	private String create_user_type;
	private String create_time;
	private String relate_id;
	private String relate_user_name;
	private String relation;
	private String content;
	private String face_school;

	public String getReply_id() {
		return reply_id;
	}

	public String getCreate_user() {
		return create_user;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public String getCreate_user_type() {
		return create_user_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getRelate_id() {
		return relate_id;
	}

	public String getRelate_user_name() {
		return relate_user_name;
	}

	public String getRelation() {
		return relation;
	}

	public String getContent() {
		return content;
	}

	public String getFace_school() {
		return face_school;
	}
}
