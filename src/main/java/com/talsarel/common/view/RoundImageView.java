package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image centre-cropped into a circle. setHasFilter(true) shows it greyed (an absent
 * student, a card state), false shows it in colour again.
 */
public class RoundImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private final ColorMatrixColorFilter mGreyFilter;
	private boolean mHasFilter = false;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0f);
		mGreyFilter = new ColorMatrixColorFilter(grey);
	}

	public void setHasFilter(boolean hasFilter) {
		if (mHasFilter != hasFilter) {
			mHasFilter = hasFilter;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = bitmapOf(getDrawable());
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		centerCrop(mShaderMatrix, bitmap, getWidth(), getHeight());
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		mBitmapPaint.setColorFilter(mHasFilter ? mGreyFilter : null);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, Math.min(cx, cy), mBitmapPaint);
	}

	/**
	 * The bitmap a drawable shows, drawn into a new one when it is not a bitmap drawable; null
	 * when there is nothing to draw.
	 */
	static Bitmap bitmapOf(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			return bitmap == null || bitmap.isRecycled() ? null : bitmap;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Sets the matrix that scales and centres the bitmap so it covers width x height.
	 */
	static void centerCrop(Matrix matrix, Bitmap bitmap, int width, int height) {
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
	}
}
