package com.talsarel.utils;

import android.graphics.Bitmap;

/**
 * Older home of the file helpers; hands on to com.talsarel.common.utils.FileUtils.
 */
public class FileUtils {

	/** See com.talsarel.common.utils.FileUtils.saveBitmap. */
	public static void saveBitmap(String path, Bitmap bitmap) {
		com.talsarel.common.utils.FileUtils.saveBitmap(path, bitmap);
	}
}
