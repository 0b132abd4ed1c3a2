package com.talsarel.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid in sections with sticky headers and automatic "load more". The items of a
 * StickyGridHeadersSimpleAdapter are grouped by header id; each group starts on a new row under a
 * full-width header, and the header of the group at the top stays pinned. When the last row
 * comes into view the listener is asked for more (once, until notifyDidMore re-arms it,
 * notifyDidMoreFail allows a retry, notifyDidMoreEnd stops it; init starts over). A full-width
 * footer row shows the loading and end states.
 */
public class PullMoreStickGridView extends GridView {

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_FAIL = 2;
	private static final int STATE_END = 3;

	private static final int CELL_ITEM = 0;
	private static final int CELL_HEADER = 1;
	private static final int CELL_FOOTER = 2;
	private static final int CELL_BLANK = 3;

	private StickyGridHeadersSimpleAdapter mStickyAdapter;
	private SectionAdapter mSectionAdapter;
	private int mColumns = 1;

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private AbsListView.OnScrollListener mUserScrollListener;
	private int mState = STATE_IDLE;
	private boolean mRetryArmed;

	private View mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;

	private final PinnedHeader mStickyHeader = new PinnedHeader();

	public PullMoreStickGridView(Context context) {
		this(context, null);
	}

	public PullMoreStickGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public PullMoreStickGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFooterView = View.inflate(context, R.layout.view_load_more_footer, null);
		mFooterText = (TextView) mFooterView.findViewById(R.id.tv_load_more);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pb_load_more);
		updateFooter();
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					mRetryArmed = true;
				}
				if (mUserScrollListener != null) {
					mUserScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean atEnd = totalItemCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (!atEnd) {
					mRetryArmed = true;
				}
				if (atEnd && (mState == STATE_IDLE || (mState == STATE_FAIL && mRetryArmed)) && mStickyAdapter != null
						&& mStickyAdapter.getCount() > 0) {
					mState = STATE_LOADING;
					updateFooter();
					if (mOnLastItemVisibleListener != null) {
						mOnLastItemVisibleListener.onLastItemVisible();
					}
				}
				if (mUserScrollListener != null) {
					mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.mUserScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		this.mOnLastItemVisibleListener = listener;
	}

	/** Starts over (a refresh): more pages may be asked for again. */
	public void init() {
		mState = STATE_IDLE;
		updateFooter();
	}

	/** A page came in and more remain. */
	public void notifyDidMore() {
		mState = STATE_IDLE;
		updateFooter();
	}

	/** No more pages. */
	public void notifyDidMoreEnd() {
		mState = STATE_END;
		updateFooter();
	}

	/** Loading a page failed; reaching the end again retries. */
	public void notifyDidMoreFail() {
		mState = STATE_FAIL;
		mRetryArmed = false;
		updateFooter();
	}

	private void updateFooter() {
		switch (mState) {
		case STATE_LOADING:
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText(R.string.load_more_loading);
			break;
		case STATE_FAIL:
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.load_more_fail);
			break;
		case STATE_END:
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.load_more_end);
			break;
		default:
			mFooterView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mSectionAdapter != null) {
			mSectionAdapter.release();
			mSectionAdapter = null;
		}
		mStickyHeader.reset();
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mStickyAdapter = (StickyGridHeadersSimpleAdapter) adapter;
			mSectionAdapter = new SectionAdapter(mStickyAdapter);
			super.setAdapter(mSectionAdapter);
		} else {
			mStickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int columns = Math.max(1, getNumColumns());
		if (columns != mColumns) {
			mColumns = columns;
			if (mSectionAdapter != null) {
				mSectionAdapter.rebuild();
				mSectionAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSectionAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int position = mSectionAdapter.itemPositionOf(first);
		if (position < 0) {
			return;
		}
		long headerId = mStickyAdapter.getHeaderId(position);
		if (mStickyHeader.isStale(headerId)) {
			mStickyHeader.setView(mStickyAdapter.getHeaderView(position, mStickyHeader.getView(), this), headerId);
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int headerHeight = mStickyHeader.layout(width);

		// the next section's header pushes the pinned one up
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			int cell = first + i;
			if (mSectionAdapter.isHeaderCell(cell) && mSectionAdapter.itemPositionOf(cell) != position) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + headerHeight) {
					top = nextTop - headerHeight;
				}
				break;
			}
		}
		mStickyHeader.draw(canvas, getPaddingLeft(), top, width, headerHeight);
	}

	/**
	 * The cells of the grid: for each section a header row, then its items filled up to a whole
	 * row; last the footer row.
	 */
	private class SectionAdapter extends BaseAdapter {

		private final StickyGridHeadersSimpleAdapter mAdapter;
		/** Per cell: its kind, and the adapter position it belongs to (-1 for none). */
		private final List<int[]> mCells = new ArrayList<int[]>();
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuild();
				mStickyHeader.invalidate();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				rebuild();
				mStickyHeader.invalidate();
				notifyDataSetInvalidated();
			}
		};

		SectionAdapter(StickyGridHeadersSimpleAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
			rebuild();
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private void fillRow(int position) {
			while (mCells.size() % mColumns != 0) {
				mCells.add(new int[] { CELL_BLANK, position });
			}
		}

		void rebuild() {
			mCells.clear();
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
					fillRow(i - 1);
					mCells.add(new int[] { CELL_HEADER, i });
					fillRow(i);
				}
				mCells.add(new int[] { CELL_ITEM, i });
			}
			fillRow(count - 1);
			mCells.add(new int[] { CELL_FOOTER, -1 });
			fillRow(-1);
		}

		int itemPositionOf(int cell) {
			return cell >= 0 && cell < mCells.size() ? mCells.get(cell)[1] : -1;
		}

		boolean isHeaderCell(int cell) {
			return cell >= 0 && cell < mCells.size() && mCells.get(cell)[0] == CELL_HEADER;
		}

		@Override
		public int getCount() {
			return mCells.size();
		}

		@Override
		public Object getItem(int cell) {
			int[] c = mCells.get(cell);
			return c[0] == CELL_ITEM ? mAdapter.getItem(c[1]) : null;
		}

		@Override
		public long getItemId(int cell) {
			int[] c = mCells.get(cell);
			return c[0] == CELL_ITEM ? mAdapter.getItemId(c[1]) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int cell) {
			int[] c = mCells.get(cell);
			return c[0] == CELL_ITEM && mAdapter.isEnabled(c[1]);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int cell) {
			int[] c = mCells.get(cell);
			return c[0] == CELL_ITEM ? mAdapter.getItemViewType(c[1]) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int cell, View convertView, ViewGroup parent) {
			int[] c = mCells.get(cell);
			switch (c[0]) {
			case CELL_ITEM:
				return mAdapter.getView(c[1], convertView, parent);
			case CELL_HEADER: {
				FullWidthCell headerCell = new FullWidthCell(parent.getContext(), PullMoreStickGridView.this);
				headerCell.setContent(mAdapter.getHeaderView(c[1], null, headerCell));
				return headerCell;
			}
			case CELL_FOOTER: {
				FullWidthCell footerCell = new FullWidthCell(parent.getContext(), PullMoreStickGridView.this);
				footerCell.setContent(mFooterView);
				return footerCell;
			}
			default:
				return new View(parent.getContext());
			}
		}
	}
}
