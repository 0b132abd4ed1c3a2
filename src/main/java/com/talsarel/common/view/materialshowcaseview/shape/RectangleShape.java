package com.talsarel.common.view.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talsarel.common.view.materialshowcaseview.target.Target;

/**
 * A rectangle as large as the target, drawn around a centre point with some padding.
 */
public class RectangleShape implements Shape {

    private int mWidth = 0;
    private int mHeight = 0;

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        int left = x - mWidth / 2 - padding;
        int top = y - mHeight / 2 - padding;
        canvas.drawRect(left, top, left + mWidth + 2 * padding, top + mHeight + 2 * padding, paint);
    }

    @Override
    public void updateTarget(Target target) {
        Rect bounds = target.getBounds();
        mWidth = bounds.width();
        mHeight = bounds.height();
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
