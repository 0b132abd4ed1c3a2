/*
 * Binds a list of PlayH5Bean items to rows of a list view. Each row shows the item's name, a date
 * range built from its create and update times, and an icon and text colors chosen by its have_pic
 * value. getView reuses rows through a ViewHolder whose three views ViewUtils fills from
 * @ViewInject ids. The holder is stored as the row's tag, so recycled rows skip inflation and
 * lookup. The adapter keeps the caller's list by reference, and setData swaps that reference
 * without refreshing the view.
 */
package com.talsarel.babymilestone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.bean.PlayH5Bean;
import com.talsarel.common.PreferencesHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PlayH5Adapter extends BaseAdapter {

	/**
	 * Backing list, held by reference and never copied; it must be non-null before the adapter is
	 * attached, since getCount and getView read it directly.
	 */
	private List<PlayH5Bean> list;
	private Context context;

	public PlayH5Adapter(Context context, List<PlayH5Bean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayH5Bean playH5Bean = list.get(position);
		final ViewHolder viewHolder;
		// A fresh row is inflated from item_h5_list and its holder injected once; a recycled row
		// takes its holder back from the tag set here.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_h5_list, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.m_themeName.setText(playH5Bean.getName());
		// Reads the same item as playH5Bean, fetched again from the list by position.
		String startDate = list.get(position).getCreate_time();
		String endDate = list.get(position).getUpdate_time();
		// Both dates must be non-empty to be shown; if either is empty, both become "", so a row
		// with only a create time shows just "至".
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
			// PreferencesHelper turns the stored time into the year-month-day pattern; the
			// accepted input form is up to that helper.
			startDate = PreferencesHelper.toSimpleDateFormatString(startDate, "yyyy年MM月dd日");
			endDate = PreferencesHelper.toSimpleDateFormatString(endDate, "yyyy年MM月dd日");
		}else{
			startDate="";
			endDate="";
		}
		viewHolder.m_themeTime.setText(startDate + "至" + endDate);

		// Any non-null have_pic other than "0" (for example "1") gives the play_item icon and
		// test_color text; null or "0" gives play_noitem and gray text.
		if (playH5Bean.getHave_pic() != null && !playH5Bean.getHave_pic().equals("0")) {
			viewHolder.m_play_bt.setImageDrawable(context.getResources().getDrawable(R.drawable.play_item));
			viewHolder.m_themeName.setTextColor(context.getResources().getColor(R.color.test_color));
			viewHolder.m_themeTime.setTextColor(context.getResources().getColor(R.color.test_color));
		} else {
			viewHolder.m_play_bt.setImageDrawable(context.getResources().getDrawable(R.drawable.play_noitem));
			viewHolder.m_themeName.setTextColor(context.getResources().getColor(R.color.miletone_text_gray_color));
			viewHolder.m_themeTime.setTextColor(context.getResources().getColor(R.color.miletone_text_gray_color));
		}

		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject from the annotated ids, so each id must exist in
	 * item_h5_list.
	 */
	public class ViewHolder {
		@ViewInject(R.id.themeName)
		private TextView m_themeName;
		@ViewInject(R.id.themeTime)
		private TextView m_themeTime;
		@ViewInject(R.id.play_bt)
		private ImageView m_play_bt;
	}

	/**
	 * Only swaps the list; callers need notifyDataSetChanged before the new items appear.
	 */
	public void setData(List<PlayH5Bean> list) {
		this.list = list;
	}
}
