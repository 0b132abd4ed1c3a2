package com.talsarel.common.pojo;

/**
 * One comment under a notice. reply_id and reply_name are set when it answers another comment;
 * is_teacher is "1" when the author is a teacher.
 */
public class MessageComment {

	private String id;
	private String author_id;
	private String author_name;
	private String content;
	private String reply_id;
	private String reply_name;
	private String is_teacher;

	public MessageComment() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}
}
