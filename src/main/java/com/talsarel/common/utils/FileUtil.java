package com.talsarel.common.utils;

import java.io.File;

/**
 * Instance-style access to FileUtils, for callers that go through getInstance().
 */
public class FileUtil {

	private static final FileUtil INSTANCE = new FileUtil();

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		return INSTANCE;
	}

	/** See FileUtils.getCacheFile. */
	public File getCacheFile(String url, String dir) {
		return FileUtils.getCacheFile(url, dir);
	}
}
