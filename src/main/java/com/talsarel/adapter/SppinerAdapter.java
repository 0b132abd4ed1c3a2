package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.WeekDateInfo;

import java.util.List;

/**
 * Drop-down list of the term's weeks. Each row reads term name plus week name, the same text the
 * spinner label shows once a week is picked.
 */
public class SppinerAdapter extends BaseAdapter {

	private Context mContext;
	private List<WeekDateInfo> weekDateList;

	public SppinerAdapter(Context context, List<WeekDateInfo> weekDateList) {
		this.mContext = context;
		this.weekDateList = weekDateList;
	}

	@Override
	public int getCount() {
		return weekDateList == null ? 0 : weekDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return weekDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_week, null);
			textView = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		WeekDateInfo weekDateInfo = weekDateList.get(position);
		textView.setText(weekDateInfo.getTerm_name() + weekDateInfo.getWeek_name());
		return convertView;
	}
}
