package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

	/** The scale of a matrix that may also turn: the length of its transformed x axis. */
	static float matrixScale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	/**
	 * getMid of a bitmap drawn through matrix: the point the editor translates to after rotating
	 * about the centre and scaling; 0,0 without a bitmap.
	 */
	PointF bitmapMid(Bitmap bitmap, Matrix matrix) {
		if (bitmap == null) {
			return new PointF(0, 0);
		}
		float[] centre = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
		matrix.mapPoints(centre);
		float scale = matrixScale(matrix);
		return new PointF((centre[0] - scale * bitmap.getWidth() / 2f) / mScaleWidth,
				(centre[1] - scale * bitmap.getHeight() / 2f) / mScaleHeight);
	}

	/** getImgWidth of a bitmap drawn through matrix; 0 without a bitmap. */
	float bitmapWidth(Bitmap bitmap, Matrix matrix) {
		return bitmap == null ? 0 : bitmap.getWidth() * matrixScale(matrix) / mScaleWidth;
	}

	/** getImgHeight of a bitmap drawn through matrix; 0 without a bitmap. */
	float bitmapHeight(Bitmap bitmap, Matrix matrix) {
		return bitmap == null ? 0 : bitmap.getHeight() * matrixScale(matrix) / mScaleHeight;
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
