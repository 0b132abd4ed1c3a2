/*
 * ORMLite table whose rows each hold a uid, an original picture string, a network picture string,
 * a flag string and a temporary cover path for videos. All of these are strings.
 */
package com.talsarel.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 *
 * 班级动态图片发布缓存
 */
@DatabaseTable
public class TempClassDynamicPic implements Serializable {

	/**
	 * generatedId means ORMLite assigns _id on insert. There is no constructor, so every other
	 * column stays null until its setter is called.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField()
	private String uid;
	@DatabaseField()
	private String original_pic;
	@DatabaseField()
	private String network_pic;
	/**
	 * flag is a free-form string; this class defines no allowed values for it.
	 */
	@DatabaseField()
	private String flag;
	@DatabaseField()
	private String tempVideoPicPath;// 针对于视频的临时封面的保存

	public int get_id() {
		return _id;
	}

	public String getUid() {
		return uid;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public String getNetwork_pic() {
		return network_pic;
	}

	public String getFlag() {
		return flag;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	public void setNetwork_pic(String network_pic) {
		this.network_pic = network_pic;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}
	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}


}
