/*
 * Builds one list row per personal dynamic post: a date column, an optional message and up to two
 * image grids. getView reads one ClassDynamicShowInfo, splits its "|"-separated thumbnail and full
 * picture paths, and gives each grid its own PersonDynamicGridAdapter. With one to three
 * thumbnails they all go in the first grid; with more, the first grid holds only the first
 * thumbnail and the second grid holds the rest. Taps on empty grid space open
 * ClassDynamicDetailActivity for the post's tid, and taps on the row go to the listener set
 * through setMyOnItemClickLisener.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.classdynamic.ClassDynamicDetailActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.view.MyGridView;

import java.util.Date;
import java.util.List;

public class PersonDynamicAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because empty-space taps in the grids cast it to start the detail
	 * screen for a result.
	 */
	private Context context;
	/**
	 * Kept as the caller's list, so the caller changes it and then notifies the adapter.
	 */
	private List<ClassDynamicShowInfo> list;
	private String lastDate = "";
	private int lastPos = 0;
	/**
	 * Gets row clicks; it must be set before the first row is tapped, because the click handler
	 * calls it without a null check.
	 */
	private MyOnItemClickLisener myOnItemClickLisener;

	public PersonDynamicAdapter(Context context, List<ClassDynamicShowInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public MyOnItemClickLisener getMyOnItemClickLisener() {
		return myOnItemClickLisener;
	}

	public void setMyOnItemClickLisener(
			MyOnItemClickLisener myOnItemClickLisener) {
		this.myOnItemClickLisener = myOnItemClickLisener;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// 获得布局
		ViewHolder vh;
		// Rows are recycled, so each branch below sets text and visibility again rather than
		// relying on what the view last showed.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_person_dynamic, null);
			vh.day = (TextView) convertView.findViewById(R.id.day);
			vh.month = (TextView) convertView.findViewById(R.id.month);
			vh.dec = (TextView) convertView.findViewById(R.id.decTv);
			vh.picView = (MyGridView) convertView
					.findViewById(R.id.dynamic_grid_images);
			vh.picOtherView = (MyGridView) convertView
					.findViewById(R.id.dynamic_grid_images_other);
			vh.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 显示时间
		if (list.get(position).getDifTime().equals("1")) {
			// A difTime of "1" prints "今天" only on the first row; later rows with the same flag
			// leave the date blank, so one heading covers the whole run.
			if (position == 0) {
				vh.day.setText("今天");
				vh.month.setText("");
			} else {
				vh.day.setText("");
				vh.month.setText("");
			}
		} else {
			String dateString = list.get(position).getDateline();
			if (!dateString.equals("")) {
				Date date = PreferencesHelper.stringToDate(dateString,
						"yyyy-MM-dd HH:mm:ss");
				date.getYear();
				// Date.getMonth is zero-based: month index 2 prints as "3月". The day is padded to
				// two digits, so the 5th shows as "05".
				int month = date.getMonth();
				int day = (date.getDate());
				vh.month.setText((month + 1) + "月");
				vh.day.setText(""
						+ PreferencesHelper.LeftPad_Tow_Zero(day));
			} else {
				vh.month.setText("");
				vh.day.setText("");
			}
		}

		// 第一张展示的动态图片
		String[] show_imgUrls = null;
		String[] imgUrls = null;
		String imgUris = null;
		// 判断图片是否存在
		imgUris = list.get(position).getPicture_thumb();
		if ((imgUris != null) && (!"".equals(imgUris))) {
			// The pattern escapes "|", because split takes a regex and a bare "|" would match the
			// empty string. "a|b|c" gives three paths.
			show_imgUrls = imgUris.split("\\|");
		}
		String total = list.get(position).getPicture();
		if ((total != null) && (!"".equals(total))) {
			imgUrls = total.split("\\|");
		}

		boolean isNoShow = false;
		boolean isNoOtherShow = false;

		if (!isNoShow) {
			// 自己动态
			PersonDynamicGridAdapter gridAdapter = new PersonDynamicGridAdapter(
					context);
			// Both grid adapters get the whole picture array as the total list, so a tap on any
			// cell can open the picture browser at the full set.
			gridAdapter.setVideopicPath(list.get(position).getTempVidePicPath());
			gridAdapter.setTid(list.get(position).getTid());
			gridAdapter.setTotalImgUriLs(imgUrls);
				if (show_imgUrls == null) {
					vh.picView.setVisibility(View.GONE);
					vh.picOtherView.setVisibility(View.GONE);
				} else if (show_imgUrls != null && show_imgUrls.length == 1) {
					vh.picView.setNumColumns(2);
					gridAdapter.setImgUriLs(show_imgUrls);
					vh.picView.setVisibility(View.VISIBLE);
					vh.picOtherView.setVisibility(View.GONE);
					vh.picView.setAdapter(gridAdapter);
				} else if ((show_imgUrls != null && show_imgUrls.length == 2)
						|| (show_imgUrls != null && show_imgUrls.length == 3)) {
					gridAdapter.setImgUriLs(show_imgUrls);
					vh.picView.setNumColumns(3);
					vh.picView.setVisibility(View.VISIBLE);
					vh.picOtherView.setVisibility(View.GONE);
					vh.picView.setAdapter(gridAdapter);
				} else if (show_imgUrls != null && show_imgUrls.length > 3) {
					// Only the first thumbnail goes here; the remaining ones are bound by the next
					// block.
					String[] num_imgUrls = new String[1];
					num_imgUrls[0] = show_imgUrls[0];
					vh.picView.setNumColumns(1);
					gridAdapter.setImgUriLs(num_imgUrls);

					vh.picView.setVisibility(View.VISIBLE);
					vh.picOtherView.setVisibility(View.VISIBLE);
					vh.picView.setAdapter(gridAdapter);
				}
		}
		if (!isNoOtherShow) {
			PersonDynamicGridAdapter gridAdapter = new PersonDynamicGridAdapter(
					context);
			gridAdapter.setVideopicPath(list.get(position).getTempVidePicPath());
			gridAdapter.setTid(list.get(position).getTid());
			gridAdapter.setTotalImgUriLs(imgUrls);
				// This block repeats the visibility choice above and only binds the second grid
				// when there are more than three thumbnails.
				if (show_imgUrls == null) {
					vh.picView.setVisibility(View.GONE);
					vh.picOtherView.setVisibility(View.GONE);
				} else if (show_imgUrls != null && show_imgUrls.length == 1) {
					vh.picView.setVisibility(View.VISIBLE);
					vh.picOtherView.setVisibility(View.GONE);
				} else if ((show_imgUrls != null && show_imgUrls.length == 2)
						|| (show_imgUrls != null && show_imgUrls.length == 3)) {
					vh.picView.setVisibility(View.VISIBLE);
					vh.picOtherView.setVisibility(View.GONE);
				} else if (show_imgUrls != null && show_imgUrls.length > 3) {
					// Copies thumbnails 1..n-1, for example five thumbnails give a four-entry
					// array for the second grid.
					String[] num_imgUrls = new String[show_imgUrls.length - 1];
					for (int i = 1; i < show_imgUrls.length; i++) {
						num_imgUrls[i - 1] = show_imgUrls[i];
					}
					vh.picOtherView.setVisibility(View.VISIBLE);
					vh.picOtherView.setNumColumns(2);
					// 表示不是第一个
					gridAdapter.setCurrentCountFlag("1");
					gridAdapter.setImgUriLs(num_imgUrls);
					vh.picOtherView.setAdapter(gridAdapter);
				}
		}

		// 显示留言message
		if ((list.get(position).getMessage() != null)
				&& (!list.get(position).getMessage().equals(""))) {
			vh.dec.setVisibility(View.VISIBLE);
			vh.dec.setText(list.get(position).getMessage());
		} else {
			vh.dec.setVisibility(View.GONE);
		}
		vh.picView
				.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						boolean flag = false;
						switch (motionEvent) {
						case MotionEvent.ACTION_UP:
							// The detail screen only opens for a positive tid, while any ACTION_UP
							// is reported as handled.
							if (!"".equals(list.get(position).getTid())
									&& list.get(position).getTid() > 0) {
								Intent intent = new Intent(context,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid", list.get(position).getTid());
								((Activity) context).startActivityForResult(intent,
										8801);
							}
							flag = true;
							break;
						default:
							flag = false;
						}
						// Other touch actions return false and are left to the grid.
						return flag;
					}
				});

		vh.picOtherView
				.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						boolean flag = false;
						switch (motionEvent) {
						case MotionEvent.ACTION_UP:
							if (!"".equals(list.get(position).getTid())
									&& list.get(position).getTid() > 0) {
								Intent intent = new Intent(context,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid", list.get(position).getTid());
								((Activity) context).startActivityForResult(intent,
										8801);
							}
							flag = true;
							break;
						default:
							flag = false;
						}
						return flag;
					}
				});

		vh.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the row position, not the item, so the listener indexes into its own copy
				// of the list.
				myOnItemClickLisener.myOnitemClick(position);
			}
		});
		return convertView;
	}

	public interface MyOnItemClickLisener {
		public void myOnitemClick(int position);
	}

	/**
	 * Holds the row's views after the first inflate, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView day;
		private TextView month;
		private TextView dec;
		private MyGridView picView;
		private MyGridView picOtherView;
		private LinearLayout mainLayout;
	}

}
