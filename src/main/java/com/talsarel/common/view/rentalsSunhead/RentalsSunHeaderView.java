package com.talsarel.common.view.rentalsSunhead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * A pull-to-refresh header with a sun rising over a small town: the further the list is pulled,
 * the higher the sun; while refreshing the sun turns. setUp gives it the frame whose refresh
 * offset measures the pull.
 */
public class RentalsSunHeaderView extends View implements PtrUIHandler {

    private static final int SCENE_HEIGHT_DP = 60;
    private static final int SKY_COLOR = 0xFFBFE7F7;
    private static final int SUN_COLOR = 0xFFFFC93C;
    private static final int TOWN_COLOR = 0xFF7A8B99;

    private PtrFrameLayout mPtrFrameLayout;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mPercent = 0f;
    private float mRotate = 0f;
    private boolean mRefreshing = false;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mRefreshing) {
                mRotate = (mRotate + 6) % 360;
                invalidate();
                postDelayed(this, 16);
            }
        }
    };

    public RentalsSunHeaderView(Context context) {
        this(context, null);
    }

    public RentalsSunHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setUp(PtrFrameLayout ptrFrameLayout) {
        this.mPtrFrameLayout = ptrFrameLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (SCENE_HEIGHT_DP * mDensity) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int sceneHeight = bottom - top;
        canvas.drawColor(SKY_COLOR);

        // the sun rises with the pull
        float radius = sceneHeight / 5f;
        float cx = width / 2f;
        float cy = bottom - radius - (sceneHeight - 2 * radius) * Math.min(1f, mPercent);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(SUN_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStrokeWidth(2 * mDensity);
        int save = canvas.save();
        canvas.rotate(mRotate, cx, cy);
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(cx, cy - radius * 1.3f, cx, cy - radius * 1.7f, mPaint);
            canvas.rotate(45, cx, cy);
        }
        canvas.restoreToCount(save);

        // the town in front of it
        mPaint.setColor(TOWN_COLOR);
        float unit = width / 12f;
        float[] heights = { 0.35f, 0.55f, 0.3f, 0.45f, 0.25f, 0.5f, 0.3f, 0.6f, 0.35f, 0.4f, 0.5f, 0.3f };
        for (int i = 0; i < heights.length; i++) {
            canvas.drawRect(new RectF(i * unit, bottom - sceneHeight * heights[i], (i + 1) * unit - mDensity, bottom),
                    mPaint);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mRefreshing = false;
        mPercent = 0f;
        mRotate = 0f;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mRefreshing = false;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mRefreshing = true;
        removeCallbacks(mTurn);
        post(mTurn);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mRefreshing = false;
        removeCallbacks(mTurn);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int offset = mPtrFrameLayout != null ? mPtrFrameLayout.getOffsetToRefresh() : ptrIndicator.getOffsetToRefresh();
        if (offset <= 0) {
            offset = ptrIndicator.getHeaderHeight();
        }
        mPercent = offset > 0 ? (float) ptrIndicator.getCurrentPosY() / offset : 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
