/*
 * Declares two callbacks that an implementer supplies for delete and edit actions.
 */
package com.talsarel.common;

public interface DelandAlterListener {
	//获取删除跳转事件
	public void DelAct();
	//获取修改跳转事件
	public void AlterAct();
}
