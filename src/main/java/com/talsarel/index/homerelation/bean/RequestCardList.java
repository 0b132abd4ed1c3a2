package com.talsarel.index.homerelation.bean;

import java.util.List;

/**
 * Reply of form:form_score: the forms filled for one child.
 */
public class RequestCardList {
	private List<RequestCardInfo> form_list;

	public List<RequestCardInfo> getForm_list() {
		return form_list;
	}
}
