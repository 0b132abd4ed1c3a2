/*
 * Shows push messages as rows with a sender face, title, time, text and a selection checkbox.
 * getView binds one PushInfo per row: the checkbox appears only while the item is in edit mode,
 * and its checked state follows the item's flag. Taps on the checkbox are passed with the position
 * to the listener set through setCheckClickLinstener, which must update the PushInfo and refresh
 * the list itself.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.pojo.PushInfo;
import com.talsarel.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PushMessageAdapter extends BaseAdapter {

	private Context context;
	private List<PushInfo> list;
	private onCheckClickLinstener checkClickLinstener;

	public onCheckClickLinstener getCheckClickLinstener() {
		return checkClickLinstener;
	}

	public void setCheckClickLinstener(
			onCheckClickLinstener checkClickLinstener) {
		this.checkClickLinstener = checkClickLinstener;
	}

	public PushMessageAdapter(Context context, List<PushInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still expect a real list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PushInfo pushInfo = list.get(position);
		// 获得Viewholder
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_message, null);
			// xUtils fills the @ViewInject fields from the inflated row, so the holder's fields
			// match the ids in item_my_message.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility and checked state are both set on every bind, so a recycled row never keeps
		// another message's checkbox state.
		if (pushInfo.getIsEdit()) {
			viewHolder.m_check_img_choose.setVisibility(View.VISIBLE);
		} else {
			viewHolder.m_check_img_choose.setVisibility(View.GONE);
		}
		if (pushInfo.getIsCheck()) {
			viewHolder.m_check_img_choose.setChecked(true);
		} else {
			viewHolder.m_check_img_choose.setChecked(false);
		}
		viewHolder.m_check_img_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener must be set before any checkbox is tapped, because it is called
				// without a null check; it gets the checkbox so it can read or change its state
				// directly.
				checkClickLinstener.onCheckClick(position,
						viewHolder.m_check_img_choose);
			}
		});

		viewHolder.m_content.setText(pushInfo.getEachData());
		viewHolder.m_time.setText(pushInfo.getDate());
		viewHolder.m_title.setText(pushInfo.getSenderName());

		// The face path is taken as relative to the media host, and the full URL is also stored as
		// the image view's tag before loading.
		String url = "http://static.media.example" + pushInfo.getFacePath();
		viewHolder.m_face.setTag(url);
		PreferencesHelper.displayImage(viewHolder.m_face, url, context, 5,
				false);
		return convertView;
	}

	/**
	 * Each field is bound by the id in its annotation, and m_main is injected even though this
	 * adapter does not use it.
	 */
	class ViewHolder {
		@ViewInject(R.id.main)
		private LinearLayout m_main;
		@ViewInject(R.id.face)
		private RoundImageView m_face;
		@ViewInject(R.id.title)
		private TextView m_title;
		@ViewInject(R.id.time)
		private TextView m_time;
		@ViewInject(R.id.content)
		private TextView m_content;
		@ViewInject(R.id.check_img_choose)
		private CheckBox m_check_img_choose;
	}

	public interface onCheckClickLinstener {
		public void onCheckClick(int position, CheckBox checkBox);
	}
}
