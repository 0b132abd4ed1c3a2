package com.talsarel.index.growbook;

import com.talsarel.common.pojo.ResponseInfo;

import java.util.List;

/**
 * Reply of grow:data_hb_stu: the grow-book pages a student already has.
 */
public class StudentGrowBookResponse extends ResponseInfo {

	private List<GrowBookInfo> datalist;

	public List<GrowBookInfo> getDatalist() {
		return datalist;
	}
}
