package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * One meal of one day's recipe (an element of RecipesInfo.list), as sent in ret_data[] of J
 * recipes/getRecipes: date (yyyy-MM-dd), name (the meal, e.g. 早餐, 午餐, 午点) and food (its
 * dishes). Serializable because RecipesInfo is.
 */
public class RecipesResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private String name;
	private String food;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFood() {
		return food;
	}
}
