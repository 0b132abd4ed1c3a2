package com.talsarel.common.pojo;

import java.util.List;

/**
 * Reply of work:load_card; list holds the card templates.
 */
public class WeekLoadCardResponse extends ResponseInfo {

	private List<LoadCardInfo> list;

	public List<LoadCardInfo> getList() {
		return list;
	}
}
