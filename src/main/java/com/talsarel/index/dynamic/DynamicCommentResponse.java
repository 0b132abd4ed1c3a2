package com.talsarel.index.dynamic;

import com.talsarel.common.pojo.ResponseInfo;

import java.util.List;

/**
 * Reply of the comment list of one post: {result, message, list}.
 */
public class DynamicCommentResponse extends ResponseInfo {

	private List<DynamicComment> list;

	public List<DynamicComment> getList() {
		return list;
	}
}
