package com.talsarel.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with footer rows that span the whole width below the items. The items keep their
 * adapter positions; the last item row is filled up with blank cells and each footer takes a row
 * of its own, so the total item count seen by scroll listeners includes the footers.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private List<View> mFooterViews = new ArrayList<View>();
	private FooterAdapter mFooterAdapter;
	private int mColumns = 1;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View view) {
		mFooterViews.add(view);
		if (mFooterAdapter != null) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mFooterAdapter != null) {
			mFooterAdapter.release();
		}
		mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(mFooterAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int columns = Math.max(1, getNumColumns());
		if (columns != mColumns) {
			mColumns = columns;
			if (mFooterAdapter != null) {
				mFooterAdapter.notifyDataSetChanged();
			}
		}
	}

	private class FooterAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int itemCellCount() {
			int count = mAdapter.getCount();
			int rest = count % mColumns;
			return rest == 0 ? count : count + mColumns - rest;
		}

		@Override
		public int getCount() {
			return itemCellCount() + mFooterViews.size() * mColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getItemViewType(position);
			}
			// footer cells and blanks are never recycled
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int count = mAdapter.getCount();
			if (position < count) {
				return mAdapter.getView(position, convertView, parent);
			}
			int footerCell = position - itemCellCount();
			if (footerCell >= 0 && footerCell % mColumns == 0) {
				FullWidthCell cell = new FullWidthCell(parent.getContext(), GridViewWithHeaderAndFooter.this);
				cell.setContent(mFooterViews.get(footerCell / mColumns));
				return cell;
			}
			View blank = new View(parent.getContext());
			return blank;
		}
	}
}
