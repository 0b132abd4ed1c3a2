package com.talsarel.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的图片: the images of one day in a folder of the local picker (ImageFloder).
 */
public class DayImages implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty; the picker adds to it in place.
	 */
	private List<LocalImageInfo> imageInfoList = new ArrayList<LocalImageInfo>();

	public List<LocalImageInfo> getImageInfoList() {
		return imageInfoList;
	}
}
