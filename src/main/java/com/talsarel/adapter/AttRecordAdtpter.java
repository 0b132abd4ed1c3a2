/*
 * Lays out students as a grid of round avatars with names and, depending on the two flags given to
 * the constructor, an attendance marker. With both flags false, each cell reflects the student's
 * absence reason. With only the parent-contact flag true, it reflects the card state. With
 * isGrowUp true, neither block runs and the marker views and icon filter stay as the layout
 * inflated them. Avatar size is a fifth of the screen width, computed once in the constructor.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class AttRecordAdtpter extends BaseAdapter {
	private Context mContext;
	private List<StudentInfo> stuList;
	public static final int REASON = 0xCA;
	private View view;
	private int thumbnailWidth;
	private int thumbnailHeight;
	private Boolean isGrowUp;
	private Boolean isPartentContactBoolean;

	public AttRecordAdtpter(Context _Context, List<StudentInfo> stuList2,
			Boolean isPartentContactBoolean, Boolean isGrowUp) {
		mContext = _Context;
		stuList = stuList2;
		// The context must be an Activity because it is cast to get the screen width; a 1080-pixel
		// screen gives 216-pixel avatars, and the same value serves as the height.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 5;
		thumbnailHeight = thumbnailWidth;
		// Both flags are unboxed in getView, so neither may be null.
		this.isGrowUp = isGrowUp;
		this.isPartentContactBoolean = isPartentContactBoolean;
	}

	@Override
	public int getCount() {
		return stuList.size();
	}

	@Override
	public Object getItem(int position) {
		return stuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler = null;
		if (null == convertView) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.att_record_grid_item, null);
			hodler.stuName = (TextView) convertView
					.findViewById(R.id.stu_name);
			hodler.stuIcon = (RoundImageView) convertView
					.findViewById(R.id.stu_icon);
			hodler.stuBg = (RelativeLayout) convertView
					.findViewById(R.id.att_stu);
			hodler.sickTextView = (TextView) convertView
					.findViewById(R.id.is_sick);
			hodler.caualTextView = (TextView) convertView
					.findViewById(R.id.is_caual_leavel);
			hodler.cardState = (ImageView) convertView
					.findViewById(R.id.cardState);

			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		hodler.stuIcon.setTag(stuList.get(position).getFace());
		hodler.stuName.setText(stuList.get(position).getUname());

		// Avatar size is applied on every bind so recycled cells stay square at the computed
		// width.
		ViewGroup.LayoutParams Params = hodler.stuIcon.getLayoutParams();
		Params.width = thumbnailWidth;
		Params.height = thumbnailWidth;
		String uri = stuList.get(position).getFace();
		hodler.stuIcon.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, hodler.stuIcon,
				new AnimateFirstDisplayListener());

		// Reason "1" shows the sick label and "2" the casual leave label, and both turn the icon
		// filter on; any other value hides both labels and turns the filter off, clearing state a
		// recycled cell may carry. The reason must not be null because equals is called on it.
		if (!isGrowUp && !isPartentContactBoolean) {
			if (stuList.get(position).getAbsenteeismReason().equals("1")) {
				hodler.sickTextView.setVisibility(View.VISIBLE);
				hodler.caualTextView.setVisibility(View.GONE);
				hodler.stuIcon.setHasFilter(true);
			} else if (stuList.get(position).getAbsenteeismReason().equals("2")) {
				hodler.sickTextView.setVisibility(View.GONE);
				hodler.caualTextView.setVisibility(View.VISIBLE);
				hodler.stuIcon.setHasFilter(true);
			} else {
				hodler.sickTextView.setVisibility(View.GONE);
				hodler.caualTextView.setVisibility(View.GONE);
				hodler.stuIcon.setHasFilter(false);
			}
		}

		// Card state "1" shows the card marker and turns the filter on; any other value hides it
		// and turns the filter off. The card state must not be null for the same reason.
		if (!isGrowUp && isPartentContactBoolean) {
			if (stuList.get(position).getCardState().equals("1")) {
				hodler.cardState.setVisibility(View.VISIBLE);
				hodler.stuIcon.setHasFilter(true);
			} else {
				hodler.cardState.setVisibility(View.GONE);
				hodler.stuIcon.setHasFilter(false);
			}
		}

		return convertView;
	}
	
	

	public class Hodler {
		private RelativeLayout stuBg;
		private TextView stuName;
		private RoundImageView stuIcon;
		private TextView sickTextView;
		private TextView caualTextView;
		private ImageView cardState;
	}
}
