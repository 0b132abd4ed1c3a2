package com.talsarel.index.homerelation.bean;

/**
 * One item entry; item_id, option and p_id are stored as strings with no checks.
 */
public class ItemcardItem {
	private String item_id;
	private String option;
	private String p_id;
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getP_id() {
		return p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	
}
