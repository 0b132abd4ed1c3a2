package com.talsarel.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells, for a vertical scroller holding a sideways-scrolling child, a drag that starts sideways
 * from a vertical one (NestHorizontalListView, ScrollViewNestedViewpager). It is fed every touch
 * event the scroller dispatches and reports onScroll(false) while a sideways drag goes on and
 * onScroll(true) otherwise, so a pull-to-refresh parent can hold off; isHorizontal() tells the
 * scroller to leave the drag to the child.
 */
class SidewaysDragTracker {

	interface Listener {
		void onScroll(boolean isPull);
	}

	private Listener mListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mDecided;
	private boolean mHorizontal;

	SidewaysDragTracker(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setListener(Listener listener) {
		this.mListener = listener;
	}

	/** True while the current drag is a sideways one. */
	boolean isHorizontal() {
		return mHorizontal;
	}

	private void report(boolean isPull) {
		if (mListener != null) {
			mListener.onScroll(isPull);
		}
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDecided = false;
			mHorizontal = false;
			report(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDecided) {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > mTouchSlop || dy > mTouchSlop) {
					mDecided = true;
					mHorizontal = dx > dy;
					report(!mHorizontal);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDecided = false;
			mHorizontal = false;
			report(true);
			break;
		default:
			break;
		}
	}
}
