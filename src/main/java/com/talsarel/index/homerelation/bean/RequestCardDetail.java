package com.talsarel.index.homerelation.bean;

/**
 * Reply of form:school_form_detail: one filled form under the key "list".
 */
public class RequestCardDetail {
	private RequestCardInfo list;

	public RequestCardInfo getList() {
		return list;
	}
}
