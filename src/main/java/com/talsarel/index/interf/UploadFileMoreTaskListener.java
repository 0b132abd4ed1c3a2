package com.talsarel.index.interf;

import com.talsarel.index.entiry.ParmsEntity;

public interface UploadFileMoreTaskListener {
	public void uploadResult(ParmsEntity parmsEntity);
	/**
	 * result may be "" or null. uid is the value the task was constructed with.
	 */
	public void uploadFileOperateResult(String result,String uid);
}
