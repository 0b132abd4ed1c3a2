package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of dynamic:index: {result, message, list}.
 */
public class ClassDynamicResponse extends ResponseInfo {

	private List<Dynamic> list;

	public List<Dynamic> getList() {
		return list;
	}
}
