package com.talsarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView laid over a whole template page that draws its picture only inside one slot: the
 * picture is centre-cropped into the slot rect given in view coordinates.
 */
public class VariableImageView extends ImageView {

	private Rect mDrawableRect;

	public VariableImageView(Context context) {
		super(context);
	}

	public VariableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableRect(Rect rect) {
		this.mDrawableRect = rect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (mDrawableRect == null || drawable == null) {
			super.onDraw(canvas);
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		int rw = mDrawableRect.width();
		int rh = mDrawableRect.height();
		if (dw <= 0 || dh <= 0 || rw <= 0 || rh <= 0) {
			return;
		}
		float scale = Math.max((float) rw / dw, (float) rh / dh);
		int w = Math.round(dw * scale);
		int h = Math.round(dh * scale);
		int left = mDrawableRect.left + (rw - w) / 2;
		int top = mDrawableRect.top + (rh - h) / 2;
		int save = canvas.save();
		canvas.clipRect(mDrawableRect);
		drawable.setBounds(left, top, left + w, top + h);
		drawable.draw(canvas);
		canvas.restoreToCount(save);
	}
}
