package com.talsarel.index.homerelation.bean;

import java.util.List;

/**
 * Reply of form:comment: the recommended comment texts.
 */
public class RequestRecommentComment {
	private List<String> list;

	public List<String> getList() {
		return list;
	}
}
