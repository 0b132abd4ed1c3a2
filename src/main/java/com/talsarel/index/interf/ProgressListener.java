package com.talsarel.index.interf;

public interface ProgressListener {
	/**
	 * num is the bytes sent so far; FileUploadMoreTask turns it into a percent.
	 */
	public void transferred(long num);
}
