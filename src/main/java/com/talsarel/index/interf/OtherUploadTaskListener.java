package com.talsarel.index.interf;

import com.talsarel.index.entiry.ParmsEntity;

/**
 * Like UploadFileMoreTaskListener, but the result callback carries no uid.
 */
public interface OtherUploadTaskListener {
	public void uploadResult(ParmsEntity parmsEntity);
	public void uploadFileOperateResult(String result);
}
