package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView whose items can be reordered by dragging: a long press picks the item up, it follows
 * the finger, and on release the listener gets onChange(from, to) with the item's position and the
 * position it was dropped on. A plain tap still reaches the item click listener.
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener mOnChangeListener;

	private final int mTouchSlop;
	private final long mLongPressTimeout;
	private final Paint mDragPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private boolean mDragging = false;
	private int mDownX, mDownY;
	private int mMoveX, mMoveY;
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;
	private Bitmap mDragBitmap;
	private int mOffsetX, mOffsetY;

	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
		mDragPaint.setAlpha(200);
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.mOnChangeListener = onChanageListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mMoveX = mDownX;
			mMoveY = mDownY;
			mDragPosition = pointToPosition(mDownX, mDownY);
			if (mDragPosition != INVALID_POSITION) {
				postDelayed(mLongPressRunnable, mLongPressTimeout);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveX = (int) ev.getX();
			mMoveY = (int) ev.getY();
			if (mDragging) {
				invalidate();
				return true;
			}
			if (Math.abs(mMoveX - mDownX) > mTouchSlop || Math.abs(mMoveY - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			if (mDragging) {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				int from = mDragPosition;
				stopDrag();
				if (to != INVALID_POSITION && mOnChangeListener != null) {
					mOnChangeListener.onChange(from, to);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			if (mDragging) {
				stopDrag();
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		mDragView = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (mDragView == null || mDragView.getWidth() <= 0 || mDragView.getHeight() <= 0) {
			return;
		}
		mDragBitmap = Bitmap.createBitmap(mDragView.getWidth(), mDragView.getHeight(), Bitmap.Config.ARGB_8888);
		mDragView.draw(new Canvas(mDragBitmap));
		mOffsetX = mDownX - mDragView.getLeft();
		mOffsetY = mDownY - mDragView.getTop();
		mDragView.setVisibility(View.INVISIBLE);
		mDragging = true;
		// the press turned into a drag: the item must not also be clicked
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	private void stopDrag() {
		mDragging = false;
		if (mDragView != null) {
			mDragView.setVisibility(View.VISIBLE);
			mDragView = null;
		}
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, mDragPaint);
		}
	}
}
