package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.widget.ImageView;

/**
 * The common ground of the grow-book editor views (a photo slot, a decoration, a text): each one
 * covers its whole container, shows its content through a transform, and saves it as
 * "x_y_width_height_rotation" in template units (screen pixels divided by the screen/template
 * scales). getBitmap renders the view, without selection marks, into a fresh 800 x 1280 bitmap
 * like MyTextView does, so the editor can stack the layers of a page.
 */
abstract class GrowEditView extends ImageView {

    /** The size of the bitmap returned by getBitmap, as in MyTextView. */
    static final int PAGE_WIDTH = 800;
    static final int PAGE_HEIGHT = 1280;

    /** Screen pixels per template pixel. */
    float mScaleWidth = 1f;
    float mScaleHeight = 1f;

    /** True while drawing for getBitmap: no frames, handles or icons. */
    boolean mRenderingBitmap = false;

    GrowEditView(Context context) {
        super(context);
    }

    /** The saved position in template units. */
    public abstract PointF getMid();

    /** The width of the content in template units. */
    public abstract float getImgWidth();

    /** The height of the content in template units. */
    public abstract float getImgHeight();

    /** The rotation of the content in degrees. */
    public abstract float getmRotation();

    /**
     * A new page-sized bitmap of this layer; the caller recycles it.
     */
    public Bitmap getBitmap() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mRenderingBitmap = true;
        try {
            draw(new Canvas(layer));
        } finally {
            mRenderingBitmap = false;
        }
        if (width == PAGE_WIDTH && height == PAGE_HEIGHT) {
            return layer;
        }
        Bitmap page = Bitmap.createScaledBitmap(layer, PAGE_WIDTH, PAGE_HEIGHT, true);
        if (page != layer) {
            layer.recycle();
        }
        return page;
    }

    static float distance(float x0, float y0, float x1, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
