package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A vertical ListView whose rows hold horizontal strips. A drag that starts sideways is left to
 * the row; only vertical drags are taken by the list. The listener hears onScroll(false) while a
 * sideways drag goes on and onScroll(true) otherwise, so a pull-to-refresh parent can hold off.
 */
public class NestHorizontalListView extends ListView {

    public interface OnScrollListener {
        void onScroll(boolean isPull);
    }

    private OnScrollListener mNestScrollListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDecided;
    private boolean mHorizontal;

    public NestHorizontalListView(Context context) {
        this(context, null);
    }

    public NestHorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public NestHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mNestScrollListener = listener;
    }

    private void report(boolean isPull) {
        if (mNestScrollListener != null) {
            mNestScrollListener.onScroll(isPull);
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
