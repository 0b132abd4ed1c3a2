package com.talsarel.common.pojo;

/**
 * Body of dynamic:delete (a request, despite its name): {tid}.
 */
public class DeleteDynamicResponse {

	private String tid;

	public DeleteDynamicResponse(String tid) {
		this.tid = tid;
	}
}
