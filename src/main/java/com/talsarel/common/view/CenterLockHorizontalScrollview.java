package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip built from an adapter: one child per item in an inner horizontal row.
 * setAdapter builds (or rebuilds) the strip; setCenter scrolls so an item sits in the middle.
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {

	private LinearLayout mContainer;
	private int mCenterIndex = -1;

	public CenterLockHorizontalScrollview(Context context) {
		super(context);
	}

	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private LinearLayout container(Context context) {
		if (mContainer == null) {
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(context);
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		return mContainer;
	}

	public void setAdapter(Context context, Adapter adapter) {
		LinearLayout container = container(context);
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, container);
			container.addView(item);
		}
		if (mCenterIndex >= 0) {
			setCenter(mCenterIndex);
		}
	}

	public void setCenter(final int index) {
		mCenterIndex = index;
		post(new Runnable() {
			@Override
			public void run() {
				if (mContainer == null || index < 0 || index >= mContainer.getChildCount()) {
					return;
				}
				View item = mContainer.getChildAt(index);
				int scrollX = item.getLeft() + item.getWidth() / 2 - getWidth() / 2;
				smoothScrollTo(Math.max(0, scrollX), 0);
			}
		});
	}
}
