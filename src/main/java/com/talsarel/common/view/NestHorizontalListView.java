package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A vertical ListView whose rows hold horizontal strips. A drag that starts sideways is left to
 * the row; only vertical drags are taken by the list. The listener hears onScroll(false) while a
 * sideways drag goes on and onScroll(true) otherwise, so a pull-to-refresh parent can hold off.
 */
public class NestHorizontalListView extends ListView {

	/** Hears onScroll(boolean isPull), see SidewaysDragTracker.Listener. */
	public interface OnScrollListener extends SidewaysDragTracker.Listener {
	}

	private final SidewaysDragTracker mDragTracker;

	public NestHorizontalListView(Context context) {
		this(context, null);
	}

	public NestHorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public NestHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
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
