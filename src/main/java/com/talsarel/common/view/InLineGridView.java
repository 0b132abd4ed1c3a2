package com.talsarel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView laid out inline: it takes the height of all its rows instead of scrolling, so it can
 * sit in a pager page or a scrolling screen.
 */
public class InLineGridView extends GridView {

	public InLineGridView(Context context) {
		super(context);
	}

	public InLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InLineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
