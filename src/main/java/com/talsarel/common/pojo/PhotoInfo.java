/*
 * Describes one photo or video item. Part of it is stored in a local ORMLite table: the ids, path,
 * description, thumbnail, detail id and type. The rest is in-memory state such as the selection,
 * edit, local, cover and growth-book flags, size, counts, media lists and a linked
 * GrowCreateRecord. Identity rests on photo_path alone, so two items with the same path are one
 * element in a HashSet or one key in a map.
 */
package com.talsarel.common.pojo;

import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 照片信息
 */
@DatabaseTable
public class PhotoInfo implements Serializable {
	/**
	 * Deserializing data written under a different value of this id fails.
	 */
	private static final long serialVersionUID = -668947625313105584L;
	/**
	 * ORMLite fills this in on insert.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@DatabaseField
	private String album_id;
	@DatabaseField
	private String photo_id;
	/**
	 * equals calls photo_path.equals, so this field starts non-null.
	 */
	@DatabaseField
	private String photo_path = "";
	@DatabaseField
	private String photo_desc;
	@DatabaseField
	private String photo_thumb;
	@DatabaseField
	private String pho_stu_detail_id;
	public String getPho_stu_detail_id() {
		return pho_stu_detail_id;
	}

	public void setPho_stu_detail_id(String pho_stu_detail_id) {
		this.pho_stu_detail_id = pho_stu_detail_id;
	}
	private String name;
	private String digg;
	private boolean isChecked = false;
	private String creater_name;
	private String is_teacher;// 用来判断是否是老师
	private String replies;// 用来保存评论数量
	/**
	 * Stored by reference, so changes to the caller's list show up here.
	 */
	private List<String> src_video_list;// 家长端视频列表
	private List<String> src_h5_list;// 家长端的H5html数组
	private String message;
	private GrowCreateRecord growCreateRecord;

	@DatabaseField
	private String type = "0";// 标识是照片还是视频,如果是照片是0，视频是1
	private boolean isEdit = false;
	/**
	 * isLocal, isCover and isGrowBook are Boolean objects. Setting one to null makes its getter
	 * return null, and unboxing that value into a boolean throws NullPointerException.
	 */
	private Boolean isLocal = false;// 是不是本地的
	private Boolean isCover = false;// 是不是封面
	private Boolean isGrowBook = false;// 是不是保存的成长册
	/**
	 * width and height are 0 until set, and neither is persisted.
	 */
	private int width;// 照片的宽
	private int height;// 照片的高

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The accessor names setCover and getCover differ from the field isCover.
	 */
	public void setCover(Boolean isCover) {
		this.isCover = isCover;
	}

	public Boolean getCover() {
		return isCover;
	}

	public List<String> getSrc_h5_list() {
		return src_h5_list;
	}

	public void setSrc_h5_list(List<String> src_h5_list) {
		this.src_h5_list = src_h5_list;
	}

	public Boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(Boolean isLocal) {
		this.isLocal = isLocal;
	}

	public GrowCreateRecord getGrowCreateRecord() {
		return growCreateRecord;
	}

	public void setGrowCreateRecord(GrowCreateRecord growCreateRecord) {
		this.growCreateRecord = growCreateRecord;
	}

	public Boolean getIsGrowBook() {
		return isGrowBook;
	}

	public void setIsGrowBook(Boolean isGrowBook) {
		this.isGrowBook = isGrowBook;
	}

	public String getCreater_name() {
		return creater_name;
	}

	public void setCreater_name(String creater_name) {
		this.creater_name = creater_name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getSrc_video_list() {
		return src_video_list;
	}

	public void setSrc_video_list(List<String> src_video_list) {
		this.src_video_list = src_video_list;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	/**
	 * The pair is named getIsEdit and setEdit. It reads and writes isEdit.
	 */
	public boolean getIsEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getPhoto_thumb() {
		return photo_thumb;
	}

	public void setPhoto_thumb(String photo_thumb) {
		this.photo_thumb = photo_thumb;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public String getPhoto_desc() {
		return photo_desc;
	}

	public void setPhoto_desc(String photo_desc) {
		this.photo_desc = photo_desc;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	/**
	 * Compares only photo_path. photo_id, type and every other field are ignored, so a photo and a
	 * video with the same path count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o == this) {
			isEqual = true;
		} else if (o instanceof PhotoInfo) {
			PhotoInfo anotherPhotoInfo = (PhotoInfo) o;
			isEqual = photo_path.equals(anotherPhotoInfo.photo_path);
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing the same field, and maps null to 0.
		return photo_path == null ? 0 : photo_path.hashCode();
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getDigg() {
		return digg;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}
/**
 * Not persisted. It is null until setVideoTranscodFlag is called.
 */
private String videoTranscodFlag;//1 表示还在转码，0表示转码结束

public String getVideoTranscodFlag() {
	return videoTranscodFlag;
}

public void setVideoTranscodFlag(String videoTranscodFlag) {
	this.videoTranscodFlag = videoTranscodFlag;
}
}
