package com.talsarel.index.homerelation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One evaluation group of a contact form (an element of form_item_list / item_list): its title and
 * its items. The save side sends the same group as CardSaveInfo.
 */
public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private List<ItemCardInfo> item_list;

	public String getTitle() {
		return title;
	}

	public List<ItemCardInfo> getItem_list() {
		return item_list;
	}
}
