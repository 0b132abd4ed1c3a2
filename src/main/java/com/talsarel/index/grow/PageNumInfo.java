package com.talsarel.index.grow;

/**
 * Paging state of a list reply: the page last loaded (curPage) and the number of pages
 * (pageCount).
 */
public class PageNumInfo {

	private int mCurrentPagerNum;
	private int pageCount;

	public PageNumInfo() {
	}

	public int getmCurrentPagerNum() {
		return mCurrentPagerNum;
	}

	public void setmCurrentPagerNum(int mCurrentPagerNum) {
		this.mCurrentPagerNum = mCurrentPagerNum;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
