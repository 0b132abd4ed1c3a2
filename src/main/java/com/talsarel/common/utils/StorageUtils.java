package com.talsarel.common.utils;

import android.os.Environment;

import com.talsarel.constant.FamilyConstant;

import java.io.File;

/**
 * Free space on the storage the app keeps its pictures and videos on, and the app's own folder
 * there.
 */
public class StorageUtils {

	/** Below this much free space (50 MB) the app warns that storage is low. */
	private static final long LOW_STORAGE_THRESHOLD = 50L * 1024 * 1024;

	/**
	 * true when the storage (external storage when mounted, else the data partition) has at least
	 * the threshold free.
	 */
	public static boolean checkAvailableStorage() {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = Environment.getDataDirectory();
		}
		return root.getUsableSpace() >= LOW_STORAGE_THRESHOLD;
	}

	/**
	 * The app's folder on external storage (FamilyConstant.APP_DIR), created if needed.
	 */
	public static File getFileRoot() {
		File root = new File(FamilyConstant.APP_DIR);
		if (!root.exists()) {
			root.mkdirs();
		}
		return root;
	}
}
