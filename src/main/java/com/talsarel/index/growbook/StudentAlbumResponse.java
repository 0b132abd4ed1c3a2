package com.talsarel.index.growbook;

import com.talsarel.common.pojo.ResponseInfo;

import java.util.List;

/**
 * Reply of student:album: {result, message, list:[{ctime, photos:[...]}]}.
 */
public class StudentAlbumResponse extends ResponseInfo {

	private List<DayImagesInfo> list;

	public List<DayImagesInfo> getList() {
		return list;
	}
}
