/*
 * Wraps the ret_data list of AllPhotoResponse items from a photo list response.
 */
package com.talsarel.common.pojo;

import java.util.List;

public class AllPhotoListResponse {
	private List<AllPhotoResponse> ret_data;

	public List<AllPhotoResponse> getRet_data() {
		return ret_data;
	}

	public void setRet_data(List<AllPhotoResponse> ret_data) {
		this.ret_data = ret_data;
	}
	
}
