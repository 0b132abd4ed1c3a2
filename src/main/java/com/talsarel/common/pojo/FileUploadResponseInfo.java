package com.talsarel.common.pojo;

/**
 * Reply of one file upload: result "0" means success, att_id is the stored attachment's id.
 */
public class FileUploadResponseInfo extends ResponseInfo {

	private String att_id;

	public String getAtt_id() {
		return att_id;
	}
}
