package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * ret_data of TodayCheckMsg. Serializable because BaseInfo is.
 */
public class TodayCheckInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
