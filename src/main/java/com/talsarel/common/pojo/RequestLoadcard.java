package com.talsarel.common.pojo;

/**
 * Request body of work:load_card: the contact-card templates of a class in a term.
 */
public class RequestLoadcard {

	private String class_id;
	private String term_id;

	public RequestLoadcard(String class_id, String term_id) {
		this.class_id = class_id;
		this.term_id = term_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getTerm_id() {
		return term_id;
	}
}
