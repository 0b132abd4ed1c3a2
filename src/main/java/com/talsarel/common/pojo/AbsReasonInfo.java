package com.talsarel.common.pojo;

/**
 * Request body of attence:notall: the absence reason of one child. type is "1" sick, "2" casual
 * leave and "0" other; the reason is sent as the same code.
 */
public class AbsReasonInfo {

	private String userid;
	private String class_id;
	private String student_id;
	private String type;
	private String reason;
	private String term_id;

	public AbsReasonInfo(String userid, String class_id, String student_id, String type, String reason,
			String term_id) {
		this.userid = userid;
		this.class_id = class_id;
		this.student_id = student_id;
		this.type = type;
		this.reason = reason;
		this.term_id = term_id;
	}
}
