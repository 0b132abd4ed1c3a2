package com.talsarel.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter for one row layout: subclasses only fill a row in convert. The list given is
 * kept as it is (not copied), so changing it and calling notifyDataSetChanged shows the change.
 */
public abstract class CommentAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommentAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder = CommentViewHolder.get(mContext, convertView, parent,
				mItemLayoutId, position);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	/**
	 * Fills the row of item at position; views are found with helper.getView(id).
	 */
	public abstract void convert(CommentViewHolder helper, T item, int position);
}
