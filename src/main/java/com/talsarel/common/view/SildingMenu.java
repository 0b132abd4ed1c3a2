package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A side menu host: its one child is a horizontal row of the menu and the content. The menu is
 * as wide as the screen less a margin and the content as wide as the screen; it starts closed,
 * is dragged or toggled open, and tells its listener whenever it opens or closes.
 */
public class SildingMenu extends HorizontalScrollView {

	public interface OnSildViewTuchLinstener {
		void sildeViewTuchLinstener(Boolean isOpen);
	}

	/** How much of the content stays visible when the menu is open, in dp. */
	private static final int MENU_RIGHT_MARGIN_DP = 80;

	private OnSildViewTuchLinstener mListener;
	private boolean mMeasured = false;
	private int mMenuWidth;
	private int mMenuRightMargin;
	private boolean mIsOpen = false;
	private boolean mCanScroll = true;

	public SildingMenu(Context context) {
		this(context, null);
	}

	public SildingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SildingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMenuRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MENU_RIGHT_MARGIN_DP,
				context.getResources().getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setOnSildViewTuchLinstener(OnSildViewTuchLinstener listener) {
		this.mListener = listener;
	}

	public void setCanScrollView(boolean canScroll) {
		this.mCanScroll = canScroll;
	}

	public boolean getOpen() {
		return mIsOpen;
	}

	public void toggle() {
		if (mIsOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		setOpen(true);
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		setOpen(false);
	}

	private void setOpen(boolean open) {
		boolean changed = mIsOpen != open;
		mIsOpen = open;
		if (changed && mListener != null) {
			mListener.sildeViewTuchLinstener(open);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			if (wrapper.getChildCount() >= 2) {
				View menu = wrapper.getChildAt(0);
				View content = wrapper.getChildAt(1);
				mMenuWidth = width - mMenuRightMargin;
				menu.getLayoutParams().width = mMenuWidth;
				content.getLayoutParams().width = width;
				mMeasured = true;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && mMeasured) {
			// keep the state across layouts: closed shows the content only
			scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mCanScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanScroll) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			super.onTouchEvent(ev);
			if (getScrollX() > mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
