/*
 * Declares callbacks for a chart page: a position update, refreshing or destroying a page view,
 * and single-tap, long-press and double-tap gestures.
 */
package com.talsarel.index.growbook;

import android.view.View;

/** 
 * 类描述：事件接口类
 */
public abstract class ChartViewListener {
	
	public abstract void onUpdate(int position);
	
	/**
	 * 刷新当前的页面
	 * @param view 当前的页面
	 */
	public abstract void onRefresh(View view);
	
	public abstract void onSingleTapUp(View view);
	
	/**
	 * 销毁当前的页面
	 * @param view 当前的页面
	 */
	public abstract void onDestroy(View view);
	
	public abstract void onLongPress(View view);
	
	public abstract void onDoubleTap(View view);
	
	
	
}
