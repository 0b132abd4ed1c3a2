/*
 * A drawing contract taking a canvas, a paint, x, y and padding, plus a target update and width
 * and height getters.
 */
package com.talsarel.common.view.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.talsarel.common.view.materialshowcaseview.target.Target;

public interface Shape {
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding);

    public void updateTarget(Target target);

    public int getWidth();

    public int getHeight();
}
