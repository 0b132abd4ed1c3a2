package com.talsarel.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a view by animating its height: a view that is not visible grows from 0 to the
 * height of its content, a visible one shrinks to 0 and is then hidden (GONE).
 */
public class ViewExpandAnimation extends Animation {

	private final View mAnimatedView;
	private final ViewGroup.LayoutParams mLayoutParams;
	private final boolean mExpand;
	private final int mStartHeight;
	private final int mEndHeight;
	/** The layout height the view had, put back when the animation ends. */
	private final int mOriginalHeight;
	private boolean mEnded = false;

	public ViewExpandAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		mLayoutParams = view.getLayoutParams();
		mOriginalHeight = mLayoutParams.height;
		mExpand = view.getVisibility() != View.VISIBLE;
		if (mExpand) {
			int parentWidth = 0;
			if (view.getParent() instanceof View) {
				parentWidth = ((View) view.getParent()).getWidth();
			}
			int widthSpec = parentWidth > 0
					? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mStartHeight = 0;
			mEndHeight = view.getMeasuredHeight();
			mLayoutParams.height = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			mStartHeight = view.getHeight();
			mEndHeight = 0;
		}
		view.requestLayout();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			mLayoutParams.height = mStartHeight + (int) ((mEndHeight - mStartHeight) * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (!mEnded) {
			mEnded = true;
			if (!mExpand) {
				mAnimatedView.setVisibility(View.GONE);
			}
			mLayoutParams.height = mOriginalHeight;
			mAnimatedView.requestLayout();
		}
	}
}
