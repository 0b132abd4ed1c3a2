package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of work:week_list; list holds the weeks.
 */
public class WeekListResponse extends ResponseInfo {

	private List<WeekDateInfo> list;

	public List<WeekDateInfo> getList() {
		return list;
	}
}
