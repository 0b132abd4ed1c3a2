package com.talsarel.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "like" burst: a see-through layer over the whole window (attach2Window) that plays a
 * short burst, a widening ring and flying dots, centred on a tapped view (bang).
 */
public class SmallBang extends View {

	private static final long DURATION = 600;
	private static final int DOT_COUNT = 8;
	private static final int[] DOT_COLORS = { 0xFFFF6F61, 0xFFFFC93C, 0xFF6EC6FF, 0xFF8BD46E };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private float mCenterX, mCenterY;
	private float mRadius;
	private float mProgress = -1f;

	public SmallBang(Context context) {
		super(context);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public static SmallBang attach2Window(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
		SmallBang smallBang = new SmallBang(activity);
		rootView.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return smallBang;
	}

	/**
	 * Plays the burst around the view.
	 */
	public void bang(View view) {
		int[] viewLocation = new int[2];
		int[] myLocation = new int[2];
		view.getLocationInWindow(viewLocation);
		getLocationInWindow(myLocation);
		mCenterX = viewLocation[0] - myLocation[0] + view.getWidth() / 2f;
		mCenterY = viewLocation[1] - myLocation[1] + view.getHeight() / 2f;
		mRadius = Math.max(view.getWidth(), view.getHeight()) / 2f + 8 * mDensity;
		bringToFront();
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mProgress = -1f;
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mProgress < 0f) {
			return;
		}
		int alpha = (int) (255 * (1f - mProgress));
		// the ring widens and thins out
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRadius * 0.4f * (1f - mProgress) + 1);
		mPaint.setColor(DOT_COLORS[0]);
		mPaint.setAlpha(alpha);
		canvas.drawCircle(mCenterX, mCenterY, mRadius * (0.5f + mProgress), mPaint);
		// the dots fly out
		mPaint.setStyle(Paint.Style.FILL);
		float distance = mRadius * (1f + mProgress);
		float dotRadius = 3 * mDensity * (1f - mProgress) + 1;
		for (int i = 0; i < DOT_COUNT; i++) {
			double angle = 2 * Math.PI * i / DOT_COUNT;
			mPaint.setColor(DOT_COLORS[i % DOT_COLORS.length]);
			mPaint.setAlpha(alpha);
			canvas.drawCircle(mCenterX + (float) (distance * Math.cos(angle)),
					mCenterY + (float) (distance * Math.sin(angle)), dotRadius, mPaint);
		}
	}
}
