package com.talsarel.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹 (sic): one folder of the local picker, its images grouped by day.
 */
public class ImageFloder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Folder path; two folders with the same path are the same folder (ImageFloderComparator).
	 */
	private String path;
	/**
	 * Name shown in the list (the folder's name).
	 */
	private String displayName;

	private List<DayImages> dayImagesList = new ArrayList<DayImages>();

	public ImageFloder(String path, String displayName) {
		this.path = path;
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List<DayImages> getDayImagesList() {
		return dayImagesList;
	}
}
