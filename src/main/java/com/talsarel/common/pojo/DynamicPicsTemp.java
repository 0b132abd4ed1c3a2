package com.talsarel.common.pojo;

/**
 * 班级动态待上传图片
 * Row of the raw SQLite table DynamicPicsTemp (_id, uid, original_pic, network_pic,
 * tempVideoPicPath, flag, netPicFlag): a picture or video of a post that is waiting for upload.
 * flag: "0" local original, "1" picture taken from the server. netPicFlag: "1" when the picture
 * already is on the server.
 */
public class DynamicPicsTemp extends TempClassDynamicPic {

	private static final long serialVersionUID = 1L;

	private String netPicFlag;

	public DynamicPicsTemp() {
	}

	public String getNetPicFlag() {
		return netPicFlag;
	}

	public void setNetPicFlag(String netPicFlag) {
		this.netPicFlag = netPicFlag;
	}
}
