package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A decoration sticker on a grow-book page. Touching it selects it (a frame with a delete handle
 * at the top left and a turn/resize handle at the bottom right) and deselects the other
 * decorations of its container; it is dragged with one finger, turned and resized with two
 * fingers or the handle, and the delete handle removes it. setIshide(true) hides the frame.
 */
public class MyDecorateImageView extends GrowStickerView {

	private Bitmap mBitmap;
	/** The area the sticker's centre stays in; null for the whole container. */
	private Rect mLimitRect;
	private Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private String mImageUrl;
	private float mRotation = 0f;

	private int mMode = MODE_NONE;
	private float mLastX, mLastY;
	private float mLastDistance, mLastAngle;

	public MyDecorateImageView(Context context, Matrix matrix, FrameLayout container, Bitmap bitmap, Rect limitRect) {
		super(context, container);
		this.mBitmap = bitmap;
		this.mLimitRect = limitRect;
		if (matrix != null) {
			mMatrix.set(matrix);
		}
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setScaleWidth(float scaleWidth) {
		this.mScaleWidth = scaleWidth;
	}

	public void setScaleHeight(float scaleHeight) {
		this.mScaleHeight = scaleHeight;
	}

	public void setmRotation(float rotation) {
		this.mRotation = rotation;
	}

	/** The four corners, then the centre. */
	@Override
	float[] corners() {
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float[] points = { 0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f };
		mMatrix.mapPoints(points);
		return points;
	}

	@Override
	public PointF getMid() {
		return bitmapMid(mBitmap, mMatrix);
	}

	@Override
	public float getImgWidth() {
		return bitmapWidth(mBitmap, mMatrix);
	}

	@Override
	public float getImgHeight() {
		return bitmapHeight(mBitmap, mMatrix);
	}

	@Override
	public float getmRotation() {
		return mRotation;
	}

	/** True when the point lies on the sticker (its turned rectangle). */
	private boolean isOnSticker(float x, float y) {
		Matrix inverse = new Matrix();
		if (mBitmap == null || !mMatrix.invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
	}

	private void select() {
		if (mContainer != null) {
			for (int i = 0; i < mContainer.getChildCount(); i++) {
				View child = mContainer.getChildAt(i);
				if (child == this) {
					continue;
				}
				if (child instanceof GrowStickerView) {
					((GrowStickerView) child).setIshide(true);
				}
			}
		}
		setIshide(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mBitmap == null) {
				return false;
			}
			float[] points = corners();
			if (isOnDeleteHandle(x, y, points)) {
				removeFromContainer();
				return true;
			}
			if (isOnTurnHandle(x, y, points)) {
				mMode = MODE_HANDLE;
				mLastDistance = distance(points[8], points[9], x, y);
				mLastAngle = angle(points[8], points[9], x, y);
			} else if (isOnSticker(x, y)) {
				mMode = MODE_DRAG;
			} else {
				return false;
			}
			select();
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mMode = MODE_ZOOM;
				mLastDistance = pinchDistance(event);
				mLastAngle = pinchAngle(event);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_DRAG) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				keepInside();
			} else if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
				turnAndResize(pinchDistance(event), pinchAngle(event));
			} else if (mMode == MODE_HANDLE) {
				float[] c = corners();
				turnAndResize(distance(c[8], c[9], x, y), angle(c[8], c[9], x, y));
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			mMode = MODE_NONE;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			return true;
		default:
			return true;
		}
	}

	private void turnAndResize(float newDistance, float newAngle) {
		float[] c = corners();
		if (mLastDistance > 0 && newDistance > 0) {
			float factor = newDistance / mLastDistance;
			mMatrix.postScale(factor, factor, c[8], c[9]);
		}
		float delta = newAngle - mLastAngle;
		mMatrix.postRotate(delta, c[8], c[9]);
		mRotation = (mRotation + delta) % 360;
		mLastDistance = newDistance;
		mLastAngle = newAngle;
	}

	private void keepInside() {
		float[] c = corners();
		float left = mLimitRect != null ? mLimitRect.left : 0;
		float top = mLimitRect != null ? mLimitRect.top : 0;
		float right = mLimitRect != null ? mLimitRect.right : getWidth();
		float bottom = mLimitRect != null ? mLimitRect.bottom : getHeight();
		if (right <= left || bottom <= top) {
			return;
		}
		float dx = Math.max(left, Math.min(right, c[8])) - c[8];
		float dy = Math.max(top, Math.min(bottom, c[9])) - c[9];
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		drawFrame(canvas);
	}
}
