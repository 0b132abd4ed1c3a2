package com.talsarel.index.grow;

import android.view.View;

/**
 * Gesture and lifecycle callbacks for one view. Every method is abstract, so subclasses implement
 * all of them, even as empty bodies.
 */
public abstract class ChartViewListener {
	/**
	 * 手指刚刚触摸屏幕
	 * @param cartoonView
	 */
	public abstract void onDown(View cartoonView);
	/**
	 * 手指刚刚离开屏幕
	 * @param cartoonView
	 */
	public abstract void onPointUp(View cartoonView);
	/**
	 * 刷新控件
	 * @param cartoonView
	 */
	public abstract void onRefresh(View cartoonView);
	/**
	 * 长按
	 * @param cartoonView
	 */
	public abstract void onLongPress(View cartoonView);
	/**
	 * 点击
	 * @param cartoonView
	 */
	public abstract void onSingleTapUp(View cartoonView);
	/**
	 * 双击
	 * @param cartoonView
	 */
	public abstract void onDoubleTap(View cartoonView);
	
	/**
	 * 清除对象
	 */
	public abstract void onDestroy(View contentView);
	
	/**
	 * The only callback without a view; the implementation decides what requestCode means.
	 */
	public abstract void onUpdate(int requestCode);
	
}
