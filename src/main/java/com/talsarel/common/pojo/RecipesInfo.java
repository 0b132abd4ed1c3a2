/*
 * Pairs a date string with a list of RecipesResponse entries for that date. Java serialization of
 * an instance succeeds only if every element of the list is Serializable too.
 */
package com.talsarel.common.pojo;

import java.io.Serializable;
import java.util.List;

public class RecipesInfo implements Serializable {
	private static final long serialVersionUID = 112323L;
	private String dateTimeString;
	private List<RecipesResponse> list;
	public String getDateTimeString() {
		return dateTimeString;
	}
	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}
	public List<RecipesResponse> getList() {
		return list;
	}
	public void setList(List<RecipesResponse> list) {
		this.list = list;
	}
}
