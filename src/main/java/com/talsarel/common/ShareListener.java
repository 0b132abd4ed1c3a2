/*
 * Declares five no-argument callbacks, one for each share destination.
 */
package com.talsarel.common;

public interface ShareListener {
	//分享回调地址
	public void weixin();
	public void circle();
	public void qqShare();
	public void qqzone();
	public void sina();
}
