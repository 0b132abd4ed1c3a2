/*
 * Shows each student as a cell of an album grid with avatar, name and photo count, sized to a
 * third of the screen width. The cell background is sized once when a view is inflated, and the
 * avatar is sized on every bind. Image loading is handed to PreferencesHelper.displayImage with
 * the face path as stored.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundAngleImageView;

import java.util.List;

public class BabyAlbumListAdapter extends BaseAdapter {

	public static final int REASON = 0xCA;
	private Context mContext;
	private List<StudentInfo> stuList;
	private int thumbnailHeight;
	private int thumbnailWidth;
	private Boolean isPartentContactBoolean;
	private Boolean isGrowUp;
	private View view;

	public BabyAlbumListAdapter(Context _Context, List<StudentInfo> stuList2) {
		mContext = _Context;
		stuList = stuList2;
		// The context must be an Activity because it is cast to get the screen width; a 1080-pixel
		// screen gives 360-pixel square cells.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 3;
		thumbnailHeight = thumbnailWidth;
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
					R.layout.item_gd_baby_album, null);
			hodler.stuName = (TextView) convertView
					.findViewById(R.id.tv_student_name);
			hodler.stuIcon = (RoundAngleImageView) convertView
					.findViewById(R.id.image);
			hodler.tvStunum = (TextView) convertView
					.findViewById(R.id.tv_stu_num);
			hodler.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.beijing);
			// The background is sized only on inflation; every cell of this adapter uses the same
			// width, so a recycled view already carries it.
			ViewGroup.LayoutParams layoutParams = hodler.relativeLayout.getLayoutParams();
			layoutParams.width=thumbnailWidth;
			layoutParams.height=thumbnailHeight;
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		hodler.stuIcon.setTag(stuList.get(position).getFace());
		hodler.stuName.setText(stuList.get(position).getUname());
		// A null or empty count is shown as 0, so the label never appears blank.
		if (stuList.get(position).getPhotos_num() != null
				&& !stuList.get(position).getPhotos_num().equals("")) {
			hodler.tvStunum.setText(stuList.get(position).getPhotos_num());
		} else {
			hodler.tvStunum.setText("0");
		}
		ViewGroup.LayoutParams imageParams = hodler.stuIcon
				.getLayoutParams();
		imageParams.width = thumbnailWidth;
		imageParams.height = thumbnailWidth;
		// The face path is passed as stored, with no host prefix added in this adapter.
		PreferencesHelper.displayImage(hodler.stuIcon,
				stuList.get(position).getFace(), mContext, 3, false);
		return convertView;
	}

	public class Hodler {
		private RoundAngleImageView stuIcon;
		private TextView stuName;
		private TextView tvStunum;
		private RelativeLayout relativeLayout;
	}
}
