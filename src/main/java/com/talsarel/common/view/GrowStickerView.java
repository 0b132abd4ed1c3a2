package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talsarel.R;

/**
 * A grow-book layer that can be selected, moved, turned and deleted (a decoration or a text).
 * While selected (not hidden) it shows a frame with a delete handle at the top left corner and a
 * turn/resize handle at the bottom right one; the delete handle removes it from its container.
 */
abstract class GrowStickerView extends GrowEditView {

	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;
	static final int MODE_HANDLE = 3;

	FrameLayout mContainer;
	boolean mIshide = false;

	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHandleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mHandleRadius;

	GrowStickerView(Context context, FrameLayout container) {
		super(context);
		this.mContainer = container;
		float density = context.getResources().getDisplayMetrics().density;
		mHandleRadius = 12 * density;
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(density);
		mFramePaint.setColor(getResources().getColor(R.color.grow_border_color));
		mHandleTextPaint.setColor(0xFFFFFFFF);
		mHandleTextPaint.setTextAlign(Paint.Align.CENTER);
		mHandleTextPaint.setTextSize(mHandleRadius);
	}

	public void setIshide(boolean ishide) {
		this.mIshide = ishide;
		invalidate();
	}

	public boolean getIshide() {
		return mIshide;
	}

	/**
	 * The frame corners on screen, x and y of each: top-left, top-right, bottom-right,
	 * bottom-left (more values may follow).
	 */
	abstract float[] corners();

	/** True when the point hits the shown delete handle; corners as from corners(). */
	boolean isOnDeleteHandle(float x, float y, float[] corners) {
		return !mIshide && distance(x, y, corners[0], corners[1]) <= mHandleRadius * 1.5f;
	}

	/** True when the point hits the shown turn/resize handle; corners as from corners(). */
	boolean isOnTurnHandle(float x, float y, float[] corners) {
		return !mIshide && distance(x, y, corners[4], corners[5]) <= mHandleRadius * 1.5f;
	}

	/** The distance between the first two fingers. */
	static float pinchDistance(MotionEvent event) {
		return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	/** The angle of the line from the first finger to the second, in degrees. */
	static float pinchAngle(MotionEvent event) {
		return angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	/** What the delete handle does. */
	void removeFromContainer() {
		if (mContainer != null) {
			mContainer.removeView(this);
		}
	}

	/** Draws the frame and the handles, unless hidden or rendering for getBitmap. */
	void drawFrame(Canvas canvas) {
		if (mIshide || mRenderingBitmap) {
			return;
		}
		float[] c = corners();
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], mFramePaint);
		}
		drawHandle(canvas, c[0], c[1], R.drawable.grow_handle_delete, "×");
		drawHandle(canvas, c[4], c[5], R.drawable.grow_handle_turn, "↻");
	}

	private void drawHandle(Canvas canvas, float cx, float cy, int drawableId, String word) {
		Drawable handle = getResources().getDrawable(drawableId);
		int r = (int) mHandleRadius;
		handle.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
		handle.draw(canvas);
		canvas.drawText(word, cx, cy - (mHandleTextPaint.descent() + mHandleTextPaint.ascent()) / 2f, mHandleTextPaint);
	}
}
