package com.talsarel.common.ro;

import com.talsarel.common.pojo.PushInfo;

/**
 * The latest pushed message shown on the home page, with count, the number of pushed messages of
 * the teacher.
 */
public class PushInfoRo extends PushInfo {

	private int count;

	public PushInfoRo() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
