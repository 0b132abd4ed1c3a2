package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A circular avatar with a white border: the image is centre-cropped into the circle.
 */
public class CircleImageView extends ImageView {

	private static final int BORDER_COLOR = 0xFFFFFFFF;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private final float mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBorderWidth = 2 * context.getResources().getDisplayMetrics().density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(BORDER_COLOR);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = RoundImageView.bitmapOf(getDrawable());
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		RoundImageView.centerCrop(mShaderMatrix, bitmap, getWidth(), getHeight());
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
	}
}
