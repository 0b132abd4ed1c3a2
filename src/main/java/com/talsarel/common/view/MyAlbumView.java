package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * One photo slot of a grow-book page. The photo is drawn through a matrix and clipped to the
 * slot rect; inside the slot it can be dragged and pinch-zoomed, and the edit menu turns it
 * (rotation), zooms it (zooin / zooOut) and fits it back (adjust: the photo always covers the
 * slot and, unless low-definition photos are allowed, is not enlarged beyond what prints sharp).
 * Touches outside the slot fall through to the views below. The view id is the slot index.
 */
public class MyAlbumView extends GrowEditView {

	public interface StopAlbumOperationListener {
		/**
		 * isStop false when the user starts moving or zooming the photo, true when it ends.
		 */
		void stopListener(Boolean isStop, Rect rect);
	}

	/** Each zooin/zooOut step changes the size by this factor. */
	private static final float ZOOM_STEP = 1.1f;

	private com.talsarel.index.grow.ChartViewListener mGrowListener;
	private com.talsarel.index.growbook.ChartViewListener mBookListener;
	private StopAlbumOperationListener mStopOperationListener;

	private FrameLayout mContainer;
	private Bitmap mBitmap;
	private Rect mRect;
	private Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private float mRotation = 0f;
	/** True: low-definition photos may be enlarged freely. */
	private boolean mSwichOff = false;
	/** The pixel width of the original photo file. */
	private int mImageWidth = 0;
	/** Print pixels per template pixel. */
	private float mPrintofTelScale = 0f;
	/** The fit factor the editor computed for the photo (bitmap pixels per slot pixel). */
	private float mScaleOut = 1f;
	/** The width the photo had on screen when first fitted. */
	private float mInitBitmapWidth = 0f;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private final int mTouchSlop;
	private float mLastX, mLastY, mDownX, mDownY;
	private boolean mOperating = false;

	public MyAlbumView(Context context, com.talsarel.index.grow.ChartViewListener listener, Matrix matrix,
			FrameLayout container, Bitmap bitmap, Rect rect) {
		super(context);
		this.mGrowListener = listener;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, matrix, container, bitmap, rect);
	}

	public MyAlbumView(Context context, com.talsarel.index.growbook.ChartViewListener listener, Matrix matrix,
			FrameLayout container, Bitmap bitmap, Rect rect) {
		super(context);
		this.mBookListener = listener;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, matrix, container, bitmap, rect);
	}

	private void init(Context context, Matrix matrix, FrameLayout container, Bitmap bitmap, Rect rect) {
		this.mContainer = container;
		this.mBitmap = bitmap;
		this.mRect = rect;
		if (matrix != null) {
			mMatrix.set(matrix);
		}
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mGrowListener != null) {
					mGrowListener.onSingleTapUp(MyAlbumView.this);
				} else if (mBookListener != null) {
					mBookListener.onSingleTapUp(MyAlbumView.this);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mGrowListener != null) {
					mGrowListener.onDoubleTap(MyAlbumView.this);
				} else if (mBookListener != null) {
					mBookListener.onDoubleTap(MyAlbumView.this);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mOperating) {
					return;
				}
				if (mGrowListener != null) {
					mGrowListener.onLongPress(MyAlbumView.this);
				} else if (mBookListener != null) {
					mBookListener.onLongPress(MyAlbumView.this);
				}
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (mBitmap != null) {
					startOperation();
					mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
							detector.getFocusY());
					invalidate();
				}
				return true;
			}
		});
	}

	public void setStopOperationListener(StopAlbumOperationListener listener) {
		this.mStopOperationListener = listener;
	}

	public void setSwich_off(boolean swichOff) {
		this.mSwichOff = swichOff;
	}

	public void setScaleWidth(float scaleWidth) {
		this.mScaleWidth = scaleWidth;
	}

	public void setScaleHeight(float scaleHeight) {
		this.mScaleHeight = scaleHeight;
	}

	public void setImageWidth(int imageWidth) {
		this.mImageWidth = imageWidth;
	}

	public void setmRotation(float rotation) {
		this.mRotation = rotation;
	}

	public void setmPrintofTelScale(float printofTelScale) {
		this.mPrintofTelScale = printofTelScale;
	}

	public void setScaleOut(float scaleOut) {
		this.mScaleOut = scaleOut;
	}

	public void setmInitBitmapWidht(float initBitmapWidth) {
		this.mInitBitmapWidth = initBitmapWidth;
	}

	public Rect getRect() {
		return mRect;
	}

	public int getmAlbumViewWidth() {
		return mRect == null ? 0 : mRect.width();
	}

	public int getmAlbumViewHeight() {
		return mRect == null ? 0 : mRect.height();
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

	/**
	 * Turns the photo a quarter turn about the slot centre.
	 */
	public void rotation() {
		if (mBitmap == null || mRect == null) {
			return;
		}
		mMatrix.postRotate(90, mRect.exactCenterX(), mRect.exactCenterY());
		mRotation = (mRotation + 90) % 360;
		adjust();
	}

	public void zooin() {
		zoomAboutSlot(ZOOM_STEP);
	}

	public void zooOut() {
		zoomAboutSlot(1f / ZOOM_STEP);
		adjust();
	}

	private void zoomAboutSlot(float factor) {
		if (mBitmap == null || mRect == null) {
			return;
		}
		mMatrix.postScale(factor, factor, mRect.exactCenterX(), mRect.exactCenterY());
		invalidate();
	}

	/**
	 * The largest on-screen scale at which the photo still prints sharp, or 0 when unknown.
	 */
	private float sharpScaleLimit() {
		if (mSwichOff || mImageWidth <= 0 || mPrintofTelScale <= 0 || mBitmap == null) {
			return 0f;
		}
		return mImageWidth * mScaleWidth / (mPrintofTelScale * mBitmap.getWidth());
	}

	/**
	 * Fits the photo back: not larger than prints sharp (unless allowed), at least covering the
	 * slot, and moved so the slot is covered.
	 */
	public void adjust() {
		if (mBitmap == null || mRect == null) {
			return;
		}
		float scale = matrixScale(mMatrix);
		float limit = sharpScaleLimit();
		RectF bounds = mappedBounds();
		float cover = Math.max(mRect.width() / bounds.width(), mRect.height() / bounds.height());
		if (limit > 0 && scale > limit) {
			float factor = Math.max(limit / scale, cover);
			mMatrix.postScale(factor, factor, mRect.exactCenterX(), mRect.exactCenterY());
			Toast.makeText(getContext(), "照片再放大打印会不清晰", Toast.LENGTH_SHORT).show();
		} else if (cover > 1f) {
			mMatrix.postScale(cover, cover, mRect.exactCenterX(), mRect.exactCenterY());
		}
		bounds = mappedBounds();
		float dx = 0;
		float dy = 0;
		if (bounds.left > mRect.left) {
			dx = mRect.left - bounds.left;
		} else if (bounds.right < mRect.right) {
			dx = mRect.right - bounds.right;
		}
		if (bounds.top > mRect.top) {
			dy = mRect.top - bounds.top;
		} else if (bounds.bottom < mRect.bottom) {
			dy = mRect.bottom - bounds.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		invalidate();
	}

	private RectF mappedBounds() {
		RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(bounds);
		return bounds;
	}

	/**
	 * Frees the photo; the view shows an empty slot afterwards.
	 */
	public void recyleRes() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	private void startOperation() {
		if (!mOperating) {
			mOperating = true;
			if (mStopOperationListener != null) {
				mStopOperationListener.stopListener(false, mRect);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (mRect == null || !mRect.contains((int) event.getX(), (int) event.getY())) {
				return false;
			}
			mOperating = false;
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			if (mGrowListener != null) {
				mGrowListener.onDown(this);
			}
		}
		mGestureDetector.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (mBitmap != null && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				if (mOperating || distance(mDownX, mDownY, event.getX(), event.getY()) > mTouchSlop) {
					startOperation();
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					invalidate();
				}
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the remaining finger continues the drag from where it is
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(remaining);
			mLastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mOperating) {
				adjust();
				mOperating = false;
				if (mStopOperationListener != null) {
					mStopOperationListener.stopListener(true, mRect);
				}
			}
			if (mGrowListener != null) {
				mGrowListener.onPointUp(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mBitmap.isRecycled() || mRect == null) {
			return;
		}
		int save = canvas.save();
		canvas.clipRect(mRect);
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		canvas.restoreToCount(save);
	}
}
