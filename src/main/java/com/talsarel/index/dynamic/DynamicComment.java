package com.talsarel.index.dynamic;

import com.talsarel.common.pojo.DynamicCommentInfo;

/**
 * One comment of the dynamic:comment_list reply: what was sent (DynamicCommentInfo) plus the time
 * and the author's avatar.
 */
public class DynamicComment extends DynamicCommentInfo {

	private String dateline;
	private String face;

	public String getDateline() {
		return dateline;
	}

	public String getFace() {
		return face;
	}
}
