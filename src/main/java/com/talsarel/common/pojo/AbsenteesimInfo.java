package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of attence:data; list holds the absent children of the day.
 */
public class AbsenteesimInfo extends ResponseInfo {

	private List<AbsenteeismStuInfo> list;

	public List<AbsenteeismStuInfo> getList() {
		return list;
	}
}
