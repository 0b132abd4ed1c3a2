package com.talsarel.index.homerelation.bean;

import java.util.List;

/**
 * Holds the item list; item_list stays null until setItem_list is called.
 */
public class CardSaveInfo {
	private List<ItemcardItem> item_list;

	public List<ItemcardItem> getItem_list() {
		return item_list;
	}

	public void setItem_list(List<ItemcardItem> item_list) {
		this.item_list = item_list;
	}
}
