package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.talsarel.common.pojo.DecoTextInfo;
import com.talsarel.index.grow.ChartViewListener;

/**
 * A text decoration on a grow-book page: text in a colour, alpha, font and alignment, placed by
 * its centre, turned and sized. A touch on it goes to the listener (onDown, onSingleTapUp on a
 * tap, onPointUp); it is dragged with one finger, turned and resized with two fingers or the
 * handle, and the delete handle removes it. The frame and handles show unless hidden
 * (setIshide / setTongBuhide). Saved as "x_y_width_height_rotation": the centre, the size and the
 * rotation in template units, which the DecoTextInfo constructor argument restores.
 */
public class TextDecorateImageView extends GrowStickerView {

	/** Text size in template pixels. */
	private static final float TEXT_SIZE = 32f;
	private static final int DEFAULT_COLOR = 0xFF333333;
	private static final int DEFAULT_ALIGN = 1;

	private ChartViewListener mListener;

	private String mText;
	private int mColor = DEFAULT_COLOR;
	private int mAlpha = 255;
	private String mFontKey = "";
	private int mTextAlign = DEFAULT_ALIGN;

	/** Centre on screen, size factor and rotation in degrees. */
	private float mCenterX, mCenterY;
	private float mScale = 1f;
	private float mRotation = 0f;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;

	private int mMode = MODE_NONE;
	private boolean mMoved = false;
	private float mDownX, mDownY, mLastX, mLastY;
	private float mLastDistance, mLastAngle;

	public TextDecorateImageView(Context context, FrameLayout container, Bitmap bitmap, String text,
			float scaleWidth, float scaleHeight, float templateWidth, float templateHeight, DecoTextInfo info) {
		super(context, container);
		this.mText = text;
		this.mScaleWidth = scaleWidth;
		this.mScaleHeight = scaleHeight;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTextPaint.setTextSize(TEXT_SIZE * scaleWidth);

		mCenterX = templateWidth / 2f * scaleWidth;
		mCenterY = templateHeight / 2f * scaleHeight;
		if (info != null) {
			restore(info);
		}
		applyPaint();
	}

	private void restore(DecoTextInfo info) {
		try {
			if (!TextUtils.isEmpty(info.getColor())) {
				mColor = Color.parseColor(info.getColor());
			}
		} catch (Exception e) {
			mColor = DEFAULT_COLOR;
		}
		try {
			if (!TextUtils.isEmpty(info.getAlpha())) {
				mAlpha = Math.round(Float.parseFloat(info.getAlpha()) * 255);
			}
		} catch (Exception e) {
			mAlpha = 255;
		}
		mFontKey = info.getFont() == null ? "" : info.getFont();
		try {
			if (!TextUtils.isEmpty(info.getAlign())) {
				mTextAlign = Integer.parseInt(info.getAlign());
			}
		} catch (Exception e) {
			mTextAlign = DEFAULT_ALIGN;
		}
		applyPaint();
		try {
			String[] parts = info.getDetail().split("_");
			mCenterX = Float.parseFloat(parts[0]) * mScaleWidth;
			mCenterY = Float.parseFloat(parts[1]) * mScaleHeight;
			float width = Float.parseFloat(parts[2]) * mScaleWidth;
			float blockWidth = blockWidth();
			if (width > 0 && blockWidth > 0) {
				mScale = width / blockWidth;
			}
			mRotation = Float.parseFloat(parts[4]);
		} catch (Exception e) {
			// no or a broken detail: the text keeps the default place
		}
	}

	private void applyPaint() {
		mTextPaint.setColor(mColor);
		mTextPaint.setAlpha(mAlpha);
		Typeface typeface = Typeface.DEFAULT;
		if (!TextUtils.isEmpty(mFontKey)) {
			try {
				typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + mFontKey);
			} catch (Exception e) {
				typeface = Typeface.DEFAULT;
			}
		}
		mTextPaint.setTypeface(typeface);
	}

	public void setListener(ChartViewListener listener) {
		this.mListener = listener;
	}

	/**
	 * Shows or hides the frame and handles, as the editor selects or leaves this text.
	 */
	public void setTongBuhide(boolean ishide) {
		setIshide(ishide);
	}

	/**
	 * Takes the values chosen in the text popup.
	 */
	public void notifianView(String text, int color, int alpha, String fontKey, int textAlign) {
		this.mText = text;
		this.mColor = color;
		this.mAlpha = alpha;
		this.mFontKey = fontKey == null ? "" : fontKey;
		this.mTextAlign = textAlign;
		applyPaint();
		invalidate();
	}

	public String getText() {
		return mText;
	}

	public int getmColor() {
		return mColor;
	}

	public int getmAlpha() {
		return mAlpha;
	}

	public String getFont_key() {
		return mFontKey;
	}

	public int getmTextAlgin() {
		return mTextAlign;
	}

	private String[] lines() {
		return (mText == null ? "" : mText).split("\n", -1);
	}

	private float lineHeight() {
		return mTextPaint.getFontSpacing();
	}

	private float blockWidth() {
		float width = 0;
		for (String line : lines()) {
			width = Math.max(width, mTextPaint.measureText(line));
		}
		return width;
	}

	private float blockHeight() {
		return lines().length * lineHeight();
	}

	@Override
	public PointF getMid() {
		return new PointF(mCenterX / mScaleWidth, mCenterY / mScaleHeight);
	}

	@Override
	public float getImgWidth() {
		return blockWidth() * mScale / mScaleWidth;
	}

	@Override
	public float getImgHeight() {
		return blockHeight() * mScale / mScaleHeight;
	}

	@Override
	public float getmRotation() {
		return mRotation;
	}

	/** From the text's own (unturned, unscaled, centred) frame to the screen. */
	private Matrix toScreen() {
		Matrix matrix = new Matrix();
		matrix.postScale(mScale, mScale);
		matrix.postRotate(mRotation);
		matrix.postTranslate(mCenterX, mCenterY);
		return matrix;
	}

	/** The frame corners on screen: top-left, top-right, bottom-right, bottom-left. */
	@Override
	float[] corners() {
		float w = blockWidth() / 2f;
		float h = blockHeight() / 2f;
		float[] points = { -w, -h, w, -h, w, h, -w, h };
		toScreen().mapPoints(points);
		return points;
	}

	private boolean isOnText(float x, float y) {
		Matrix inverse = new Matrix();
		if (!toScreen().invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		float w = blockWidth() / 2f + mTouchSlop;
		float h = blockHeight() / 2f + mTouchSlop;
		return new RectF(-w, -h, w, h).contains(point[0], point[1]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			if (isOnDeleteHandle(x, y, c)) {
				removeFromContainer();
				return true;
			}
			if (isOnTurnHandle(x, y, c)) {
				mMode = MODE_HANDLE;
				mLastDistance = distance(mCenterX, mCenterY, x, y);
				mLastAngle = angle(mCenterX, mCenterY, x, y);
			} else if (isOnText(x, y)) {
				mMode = MODE_DRAG;
			} else {
				return false;
			}
			mMoved = false;
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			if (mListener != null) {
				mListener.onDown(this);
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mMode = MODE_ZOOM;
				mMoved = true;
				mLastDistance = pinchDistance(event);
				mLastAngle = pinchAngle(event);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && distance(mDownX, mDownY, x, y) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				if (mMode == MODE_DRAG) {
					mCenterX += x - mLastX;
					mCenterY += y - mLastY;
				} else if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
					turnAndResize(pinchDistance(event), pinchAngle(event));
				} else if (mMode == MODE_HANDLE) {
					turnAndResize(distance(mCenterX, mCenterY, x, y), angle(mCenterX, mCenterY, x, y));
				}
				invalidate();
			}
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			mMode = MODE_NONE;
			return true;
		case MotionEvent.ACTION_UP:
			boolean tap = !mMoved && mMode == MODE_DRAG;
			mMode = MODE_NONE;
			if (mListener != null) {
				mListener.onPointUp(this);
				if (tap) {
					mListener.onSingleTapUp(this);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			return true;
		default:
			return true;
		}
	}

	private void turnAndResize(float newDistance, float newAngle) {
		if (mLastDistance > 0 && newDistance > 0) {
			mScale *= newDistance / mLastDistance;
		}
		mRotation = (mRotation + newAngle - mLastAngle) % 360;
		mLastDistance = newDistance;
		mLastAngle = newAngle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String[] lines = lines();
		float blockWidth = blockWidth();
		float lineHeight = lineHeight();
		int save = canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mRotation);
		canvas.scale(mScale, mScale);
		float top = -blockHeight() / 2f;
		for (int i = 0; i < lines.length; i++) {
			float lineWidth = mTextPaint.measureText(lines[i]);
			float left;
			if (mTextAlign == 0) {
				left = -blockWidth / 2f;
			} else if (mTextAlign == 2) {
				left = blockWidth / 2f - lineWidth;
			} else {
				left = -lineWidth / 2f;
			}
			canvas.drawText(lines[i], left, top + i * lineHeight - mTextPaint.ascent(), mTextPaint);
		}
		canvas.restoreToCount(save);
		drawFrame(canvas);
	}
}
