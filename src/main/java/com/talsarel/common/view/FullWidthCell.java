package com.talsarel.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * A cell of a GridView that measures itself as wide as the grid's content, so the view it holds
 * (a section header or a footer row) spans every column.
 */
class FullWidthCell extends FrameLayout {

	private final GridView mGrid;

	FullWidthCell(Context context, GridView grid) {
		super(context);
		this.mGrid = grid;
	}

	/** Moves view into this cell, out of the parent it was in before. */
	void setContent(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = mGrid.getMeasuredWidth() - mGrid.getPaddingLeft() - mGrid.getPaddingRight();
		if (width > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
