package com.talsarel.common.utils;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonHelper {

	private static final Gson GSON = new Gson();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
