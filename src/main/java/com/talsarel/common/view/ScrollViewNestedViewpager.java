package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView holding a ViewPager. Sideways drags are left to the pager; only vertical drags
 * scroll. The listener hears onScroll(false) while a sideways drag goes on and onScroll(true)
 * otherwise, so a pull-to-refresh parent can hold off.
 */
public class ScrollViewNestedViewpager extends ScrollView {

    public interface OnScrollListener {
        void onScroll(boolean isPull);
    }

    private OnScrollListener mOnScrollListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDecided;
    private boolean mHorizontal;

    public ScrollViewNestedViewpager(Context context) {
        this(context, null);
    }

    public ScrollViewNestedViewpager(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public ScrollViewNestedViewpager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    private void report(boolean isPull) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(isPull);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHorizontal) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
