/*
 * Applies ChartViewListener callbacks to the ViewGroup that holds the views: onDestroy removes the
 * view from it and onRefresh brings it in front of its siblings. A null container makes both do
 * nothing, and every other callback is empty.
 */
package com.talsarel.index.grow;

import android.view.View;
import android.view.ViewGroup;

public class ChartViewListnerImp extends ChartViewListener {
	/**
	 * 当前监听view所在的容器
	 */
	private ViewGroup container;

	public ChartViewListnerImp(ViewGroup container){
		this.container = container;
	}
	@Override
	public void onDestroy(View contentView) {
		if(container != null){
			container.removeView(contentView);
		}
	}

	@Override
	public void onUpdate(int requestCode) {

	}

	@Override
	public void onRefresh(View contentView) {
		if(container != null){
			container.bringChildToFront(contentView);
		}

	}

	@Override
	public void onLongPress(View cartoonView) {

	}

	@Override
	public void onSingleTapUp(View cartoonView) {

	}

	@Override
	public void onDoubleTap(View cartoonView) {

	}

	@Override
	public void onPointUp(View cartoonView) {

	}

	@Override
	public void onDown(View cartoonView) {

	}
}
