package com.talsarel.common.view.stickyListHeadersView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.R;
import com.talsarel.common.view.PinnedHeader;

/**
 * A ListView with section headers: each item whose header id differs from the item before it is
 * shown under its section header, and the header of the section at the top stays pinned there
 * while scrolling (setAreHeadersSticky). It can carry a built-in "loading more" footer
 * (setIsPullonLoading / getFooterView) and tells a listener when the last row comes into view.
 * A scroll listener set on it still gets every callback.
 */
public class StickyListHeadersListView extends ListView {

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private StickyListHeadersAdapter mStickyAdapter;
    private WrapperAdapter mWrapperAdapter;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;
    private View mFooterView;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mUserScrollListener;
    private boolean mLastItemReported = false;

    private final PinnedHeader mStickyHeader = new PinnedHeader();

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkLastItemVisible(firstVisibleItem, visibleItemCount, totalItemCount);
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

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.mAreHeadersSticky = areHeadersSticky;
        invalidate();
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    /**
     * Adds (enable) or removes the built-in "loading more" footer, inflated with the given
     * context. It starts hidden; callers show it while a page loads.
     */
    public void setIsPullonLoading(boolean enable, Context context) {
        if (enable) {
            if (mFooterView == null) {
                mFooterView = View.inflate(context, R.layout.view_load_more_footer, null);
                mFooterView.setVisibility(View.GONE);
                addFooterView(mFooterView, null, false);
            }
        } else if (mFooterView != null) {
            removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    private void checkLastItemVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (!mLastItemReported) {
                mLastItemReported = true;
                if (mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }
        } else {
            mLastItemReported = false;
        }
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mWrapperAdapter != null) {
            mWrapperAdapter.release();
        }
        mStickyAdapter = adapter;
        mStickyHeader.reset();
        mLastItemReported = false;
        mWrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(mWrapperAdapter);
    }

    private boolean startsSection(int position) {
        return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        boolean sticky = mAreHeadersSticky && mStickyAdapter != null && position >= 0
                && position < mStickyAdapter.getCount() && getChildCount() > 0;
        if (!sticky) {
            super.dispatchDraw(canvas);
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
            int childPosition = getFirstVisiblePosition() + i - getHeaderViewsCount();
            if (childPosition >= mStickyAdapter.getCount()) {
                break;
            }
            if (childPosition > position && startsSection(childPosition)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + headerHeight) {
                    top = nextTop - headerHeight;
                }
                break;
            }
        }

        if (mDrawingListUnderStickyHeader) {
            super.dispatchDraw(canvas);
        } else {
            int save = canvas.save();
            canvas.clipRect(0, top + headerHeight, getWidth(), getHeight());
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        }
        mStickyHeader.draw(canvas, getPaddingLeft(), top, width, headerHeight);
    }

    /**
     * A row: the section header (shown on the first item of a section) over the item.
     */
    private static class WrapperView extends LinearLayout {
        View header;
        View item;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void update(View newHeader, View newItem) {
            if (item != newItem) {
                if (item != null) {
                    removeView(item);
                }
                detach(newItem);
                addView(newItem, childParams(newItem));
                item = newItem;
            }
            if (header != newHeader) {
                if (header != null) {
                    removeView(header);
                }
                header = newHeader;
                if (newHeader != null) {
                    detach(newHeader);
                    addView(newHeader, 0, childParams(newHeader));
                }
            }
        }

        private static void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        private static LinearLayout.LayoutParams childParams(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = params == null ? LayoutParams.WRAP_CONTENT : params.height;
            return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
    }

    private class WrapperAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mStickyHeader.invalidate();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mStickyHeader.invalidate();
                notifyDataSetInvalidated();
            }
        };

        WrapperAdapter(StickyListHeadersAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
                    : new WrapperView(parent.getContext());
            View item = mAdapter.getView(position, wrapper.item, wrapper);
            View header = null;
            if (startsSection(position)) {
                header = mAdapter.getHeaderView(position, wrapper.header, wrapper);
            }
            wrapper.update(header, item);
            return wrapper;
        }
    }
}
