/*
 * Handles chart page callbacks against the given container: destroy removes the view from it and
 * refresh brings the view to the front, while the other callbacks do nothing.
 */
package com.talsarel.index.growbook;

import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：事件接口实现类
 */
public class ChartViewListnerImp extends ChartViewListener {
	private ViewGroup container;

    public ChartViewListnerImp(ViewGroup container) {
    	this.container = container;
    }

    @Override
    public void onDestroy(View view) {
        // A null container makes destroy a no-op instead of failing.
        if (container != null)
        	container.removeView(view);
    }

    @Override
    public void onUpdate(int position) {
    }

    @Override
    public void onRefresh(View view) {        
        if (container != null)
        	container.bringChildToFront(view);
    }

    @Override
    public void onLongPress(View view) {
    }

	@Override
	public void onSingleTapUp(View view) {
	}

	@Override
	public void onDoubleTap(View view) {
	}
	
}
