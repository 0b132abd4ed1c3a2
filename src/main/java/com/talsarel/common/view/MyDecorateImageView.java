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
public class MyDecorateImageView extends GrowEditView {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_HANDLE = 3;

    private FrameLayout mContainer;
    private Bitmap mBitmap;
    /** The area the sticker's centre stays in; null for the whole container. */
    private Rect mLimitRect;
    private Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius;

    private String mImageUrl;
    private float mRotation = 0f;
    private boolean mIshide = false;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    private float mLastDistance, mLastAngle;

    public MyDecorateImageView(Context context, Matrix matrix, FrameLayout container, Bitmap bitmap, Rect limitRect) {
        super(context);
        this.mContainer = container;
        this.mBitmap = bitmap;
        this.mLimitRect = limitRect;
        if (matrix != null) {
            mMatrix.set(matrix);
        }
        float density = context.getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(density);
        mFramePaint.setColor(getResources().getColor(com.talsarel.R.color.grow_border_color));
        mHandleTextPaint.setColor(0xFFFFFFFF);
        mHandleTextPaint.setTextAlign(Paint.Align.CENTER);
        mHandleTextPaint.setTextSize(mHandleRadius);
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

    public void setIshide(boolean ishide) {
        this.mIshide = ishide;
        invalidate();
    }

    public boolean getIshide() {
        return mIshide;
    }

    private float matrixScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] points = { 0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f };
        mMatrix.mapPoints(points);
        return points;
    }

    @Override
    public PointF getMid() {
        if (mBitmap == null) {
            return new PointF(0, 0);
        }
        // the point the editor translates to after rotating about the centre and scaling
        float[] points = corners();
        float scale = matrixScale();
        return new PointF((points[8] - scale * mBitmap.getWidth() / 2f) / mScaleWidth,
                (points[9] - scale * mBitmap.getHeight() / 2f) / mScaleHeight);
    }

    @Override
    public float getImgWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth() * matrixScale() / mScaleWidth;
    }

    @Override
    public float getImgHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight() * matrixScale() / mScaleHeight;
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
                if (child instanceof MyDecorateImageView) {
                    ((MyDecorateImageView) child).setIshide(true);
                } else if (child instanceof TextDecorateImageView) {
                    ((TextDecorateImageView) child).setIshide(true);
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
            if (!mIshide && distance(x, y, points[0], points[1]) <= mHandleRadius * 1.5f) {
                // the delete handle
                if (mContainer != null) {
                    mContainer.removeView(this);
                }
                return true;
            }
            if (!mIshide && distance(x, y, points[4], points[5]) <= mHandleRadius * 1.5f) {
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
                mLastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                mLastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mMode == MODE_DRAG) {
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepInside();
            } else if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
                float d = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                float a = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                turnAndResize(d, a);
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
        if (mIshide || mRenderingBitmap) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], mFramePaint);
        }
        drawHandle(canvas, c[0], c[1], com.talsarel.R.drawable.grow_handle_delete, "×");
        drawHandle(canvas, c[4], c[5], com.talsarel.R.drawable.grow_handle_turn, "↻");
    }

    private void drawHandle(Canvas canvas, float cx, float cy, int drawableId, String word) {
        android.graphics.drawable.Drawable handle = getResources().getDrawable(drawableId);
        int r = (int) mHandleRadius;
        handle.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
        handle.draw(canvas);
        canvas.drawText(word, cx, cy - (mHandleTextPaint.descent() + mHandleTextPaint.ascent()) / 2f, mHandleTextPaint);
    }
}
