package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;

/**
 * Rows of the quick-pick home-school contact comments, one text per row. The screen that shows
 * the list handles the clicks.
 */
public class MoreHomeContactCommentAdapter extends BaseAdapter {

	private String[] items;
	private Context mContext;

	public MoreHomeContactCommentAdapter(String[] items, Context context) {
		this.items = items;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_home_contact_comment, null);
			textView = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(items[position]);
		return convertView;
	}
}
