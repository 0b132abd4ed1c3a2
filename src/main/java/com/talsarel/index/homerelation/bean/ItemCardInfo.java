package com.talsarel.index.homerelation.bean;

import java.io.Serializable;

/**
 * One evaluation item of a contact form as read from the server: id, the id of its group (p_id),
 * the text and the option checked for it. The save side sends it as ItemcardItem
 * (id -> item_id, checked_option -> option).
 */
public class ItemCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String p_id;
	private String content;
	private String checked_option;

	public String getId() {
		return id;
	}

	public String getP_id() {
		return p_id;
	}

	public String getContent() {
		return content;
	}

	public String getChecked_option() {
		return checked_option;
	}

	public void setChecked_option(String checked_option) {
		this.checked_option = checked_option;
	}
}
