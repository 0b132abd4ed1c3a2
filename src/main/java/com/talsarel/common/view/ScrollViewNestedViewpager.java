package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView holding a ViewPager. Sideways drags are left to the pager; only vertical drags
 * scroll. The listener hears onScroll(false) while a sideways drag goes on and onScroll(true)
 * otherwise, so a pull-to-refresh parent can hold off.
 */
public class ScrollViewNestedViewpager extends ScrollView {

	/** Hears onScroll(boolean isPull), see SidewaysDragTracker.Listener. */
	public interface OnScrollListener extends SidewaysDragTracker.Listener {
	}

	private final SidewaysDragTracker mDragTracker;

	public ScrollViewNestedViewpager(Context context) {
		this(context, null);
	}

	public ScrollViewNestedViewpager(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public ScrollViewNestedViewpager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragTracker = new SidewaysDragTracker(context);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mDragTracker.setListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mDragTracker.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragTracker.isHorizontal()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
