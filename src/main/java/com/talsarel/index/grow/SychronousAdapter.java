/*
 * Binds a list of StudentInfo to rows showing an avatar, a name and a checkbox, used for choosing
 * students. Rows are recycled through ViewHolder tags, and each bind sets the checkbox from
 * StudentInfo.isCheck. Tapping a row forwards its checkbox, position and student to the
 * OnImageListener, which has to be set before the first tap because it is called without a null
 * check.
 */
package com.talsarel.index.grow;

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
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.ScreenUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class SychronousAdapter extends BaseAdapter {
	private Context context;
	private List<StudentInfo> list;
	private int faceWidth;

	private OnImageListener onImageListener;

	public OnImageListener getOnImageListener() {
		return onImageListener;
	}

	public void setOnImageListener(OnImageListener onImageListener) {
		this.onImageListener = onImageListener;
	}

	public SychronousAdapter(Context context, List<StudentInfo> list) {
		this.context = context;
		this.list = list;
		// Computed once at construction: a fifth of the screen width, for example 216 px on a 1080
		// px screen, used as both the avatar width and height.
		faceWidth = ScreenUtil.getScreenWidth(context) / 5;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		final StudentInfo studentInfo = list.get(position);

		if (null == convertView) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_sychronous_student, null);

			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name);
			viewHolder.roundedImageView = (RoundImageView) convertView
					.findViewById(R.id.face);
			viewHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
			// The size is set only when a row is first inflated; recycled rows keep it.
			viewHolder.roundedImageView.getLayoutParams().width = faceWidth;
			viewHolder.roundedImageView.getLayoutParams().height = faceWidth;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PreferencesHelper.displayImage(viewHolder.roundedImageView, studentInfo.getFace(), context, 4, false);

		if (null != studentInfo.getUname()) {
			viewHolder.nameTv.setText(studentInfo.getUname());
			} else {
			viewHolder.nameTv.setText("");
			}

		// The checkbox is set in both directions on every bind, so a recycled row never keeps the
		// previous student's tick. The adapter never changes isCheck itself, so a selection shows
		// after scrolling only if the listener updates the student.
		if (studentInfo.isCheck()) {
			viewHolder.checkBox.setChecked(true);
		}else {
			viewHolder.checkBox.setChecked(false);
		}

		viewHolder.main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onImageListener.clickImage(viewHolder.checkBox,position, studentInfo);

			}
		});




		return convertView;
	}

	/**
	 * The single callback for row taps; it receives the row's checkbox so the caller can toggle it
	 * directly.
	 */
	public static interface OnImageListener {
		public void clickImage(CheckBox checkBox,int position,StudentInfo studentInfo);
	}

	public class ViewHolder {

		private RoundImageView roundedImageView;
		private CheckBox checkBox;
		private LinearLayout main;
		private TextView nameTv;

	}

}
