package com.talsarel.common.ro;

import java.io.Serializable;

/**
 * 班级圈动态提醒的人: element type of ClassDynamicShowInfoRo.attention, which nothing reads (the
 * screens use common.pojo.ClassDynamicAttentionInfo for the same JSON). Serializable because the
 * Ro is.
 */
public class ClassDynamicAttentionRo implements Serializable {

	private static final long serialVersionUID = 1L;
}
