package com.talsarel.add;

import com.talsarel.common.pojo.ImageFloder;

import java.util.Comparator;

/**
 * 文件夹比较器
 *
 */
public class ImageFloderComparator implements Comparator<ImageFloder> {

	@Override
	public int compare(ImageFloder lhs, ImageFloder rhs) {
		// Only the paths are compared. Equal paths give 0; other pairs are ordered by path.
		if (lhs.getPath().equals(rhs.getPath())) {
			return 0;
		} else {
			return lhs.getPath().compareTo(rhs.getPath());
		}
	}
}
