/*
 * Declares the contract for request objects: build request JSON, take string parameters, and
 * convert to and from JSON.
 */
package com.talsarel;

import java.util.HashMap;

import org.json.JSONObject;

public interface BaseBusiness {

	public JSONObject getRequestJsonObject();
	
	public void setRequestParameters(HashMap<String, String> parameters);
	
	public String toJson();
	
	public void fromJson(JSONObject jsonObject);
}
