package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of grow:data_list_v3: each student's grow-book progress.
 */
public class PojoStudentGrowbookProgressResponse extends ResponseInfo {

	private List<PojoStudentGrowbookProgress> datalist;

	public List<PojoStudentGrowbookProgress> getDatalist() {
		return datalist;
	}
}
