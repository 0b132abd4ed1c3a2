package com.talsarel.index.growbook;

import com.talsarel.common.pojo.PhotoInfo;

/**
 * 学生照片 (one photo of student:album). The reply names the picture path and thumb; the PhotoInfo
 * getters read them, so code that takes a PhotoInfo shows student photos too.
 */
public class StudentPhotoInfo extends PhotoInfo {

	private static final long serialVersionUID = 1L;

	private String path;  //原图地址
	private String thumb; //缩略图地址

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public String getPhoto_path() {
		return path;
	}

	@Override
	public String getPhoto_thumb() {
		return thumb;
	}

	/**
	 * Like PhotoInfo, two photos are equal when their paths are; here the path is held in path.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof StudentPhotoInfo)) {
			return false;
		}
		StudentPhotoInfo other = (StudentPhotoInfo) o;
		return path == null ? other.path == null : path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
