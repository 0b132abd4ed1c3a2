package com.talsarel.common.view.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * The area a showcase highlights, in screen coordinates.
 */
public interface Target {

    /** The centre of the area. */
    Point getPoint();

    /** The bounds of the area. */
    Rect getBounds();
}
