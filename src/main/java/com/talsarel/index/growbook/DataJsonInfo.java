/*
 * Holds a template id, a template count stored as a String that callers must parse before doing
 * arithmetic, and a coor list of TempletPicInfo entries, each with a plain getter and setter.
 */
package com.talsarel.index.growbook;

import java.util.List;

public class DataJsonInfo {

	private String Template_id;

	private String Template_count;

	private List<TempletPicInfo> coor;

	public String getTemplate_id() {
		return Template_id;
	}

	public void setTemplate_id(String template_id) {
		Template_id = template_id;
	}

	public String getTemplate_count() {
		return Template_count;
	}

	public void setTemplate_count(String template_count) {
		Template_count = template_count;
	}

	public List<TempletPicInfo> getCoor() {
		return coor;
	}

	public void setCoor(List<TempletPicInfo> coor) {
		this.coor = coor;
	}
}
