package com.talsarel.common.view;

import android.graphics.Canvas;
import android.view.View;

/**
 * The pinned section header of a sectioned list or grid (PullMoreStickGridView,
 * StickyListHeadersListView): the header view of the section at the top, kept until that section
 * changes, laid out as wide as the content and drawn over the top of the list.
 */
public class PinnedHeader {

	private View mView;
	private long mHeaderId = Long.MIN_VALUE;

	/** Forgets the view, as for a new adapter. */
	public void reset() {
		mView = null;
		mHeaderId = Long.MIN_VALUE;
	}

	/** The data changed: the next section asks the adapter for its header view again. */
	public void invalidate() {
		mHeaderId = Long.MIN_VALUE;
	}

	/** True when the header of section headerId must be asked of the adapter. */
	public boolean isStale(long headerId) {
		return mView == null || headerId != mHeaderId;
	}

	/** The current view, to be passed to the adapter as convertView. */
	public View getView() {
		return mView;
	}

	public void setView(View view, long headerId) {
		this.mView = view;
		this.mHeaderId = headerId;
	}

	/** Lays the view out width wide at the height it wants and returns that height. */
	public int layout(int width) {
		mView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = mView.getMeasuredHeight();
		mView.layout(0, 0, width, height);
		return height;
	}

	/** Draws the view with its top left corner at left, top, clipped to width x height. */
	public void draw(Canvas canvas, int left, int top, int width, int height) {
		int save = canvas.save();
		canvas.translate(left, top);
		canvas.clipRect(0, 0, width, height);
		mView.draw(canvas);
		canvas.restoreToCount(save);
	}
}
