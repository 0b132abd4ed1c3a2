/*
 * Builds rows for one student's milestones: a coloured block by mileage type, the theme name,
 * creation and update dates, and either a thumbnail grid or an empty-state text. The block, the
 * empty text and a release on an empty part of the grid each open StudentHomeActivity. Each of
 * them passes the row's milestone along with the student record given to the constructor. Rows are
 * reused through a holder stored as the view's tag, as in the other adapters.
 */
package com.talsarel.babymilestone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.StudentHomeActivity;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MiletonesStudentAdapter extends BaseAdapter {
	private Context context;
	private List<MilestoneInfo> list;
	private int mThumWidth;
	private ImageView mImageView;
	private OnEditMiletoneInfoListener onEditMiletoneInfoListener;

	public OnEditMiletoneInfoListener getOnEditMiletoneInfoListener() {
		return onEditMiletoneInfoListener;
	}

	public void setOnEditMiletoneInfoListener(
			OnEditMiletoneInfoListener onEditMiletoneInfoListener) {
		this.onEditMiletoneInfoListener = onEditMiletoneInfoListener;
	}

	/**
	 * Handed unchanged to every StudentHomeActivity this adapter starts.
	 */
	private StudentdAlbumInfo studentInfo;

	public MiletonesStudentAdapter(Context context,
			List<MilestoneInfo> list, StudentdAlbumInfo studentInfo) {
		this.context = context;
		this.list = list;
		this.studentInfo = studentInfo;
		// One third of the screen width, less 8 pixels, for example 1080 / 3 - 8 = 352. It serves
		// as both the thumbnail side and the block height.
		mThumWidth = UIUtil.getScreenWidth(context) / 3 - 8;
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
		// Position must lie within the list.
		final MilestoneInfo milestoneInfo = list.get(position);
		ViewHolder viewHolder;
		// The layout is inflated and injected only when no recycled view is offered. After that
		// the holder is read back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_miletones_student, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type must not be null, since setBgColor calls equals on it.
		setBgColor(viewHolder, milestoneInfo.getMileage_type());
		viewHolder.m_RightBg.getLayoutParams().height = mThumWidth;
		viewHolder.m_tvTheme.setText(milestoneInfo.getName());

		// Appending "000" to the stored value gives millisecond text before formatting. For
		// example, 12 becomes "12000". The update time below goes through the same step.
		String create_time = PreferencesHelper.toSimpleDateFormatString((milestoneInfo.getCtime()+"000"),
				"yyyy-MM-dd");
		viewHolder.create_date.setText(create_time + "创建");
		
		String update_time = PreferencesHelper.toSimpleDateFormatString(milestoneInfo.getUpdate_time()+"000",
				"yyyy-MM-dd");
		viewHolder.update_date.setText(update_time + "更新");
		// A null or empty photo list switches the row to the empty text and hides the grid.
		if (milestoneInfo.getPhoto() != null
				&& milestoneInfo.getPhoto().size() != 0) {
			viewHolder.m_tv_empty.setVisibility(View.GONE);
			viewHolder.m_gridView.setVisibility(View.VISIBLE);
			// A new grid adapter is made on each bind with square thumbnails, so a recycled row
			// shows this position's photos.
			ImageOrVideoAdapter imageOrVideoAdapter = new ImageOrVideoAdapter(
					context, list.get(position).getPhoto());
			imageOrVideoAdapter.setIsSinglePrew(false);
			imageOrVideoAdapter.setmThumWidth(mThumWidth);
			imageOrVideoAdapter.setmThumHeight(mThumWidth);
			viewHolder.m_gridView.setAdapter(imageOrVideoAdapter);
		} else {
			viewHolder.m_tv_empty.setVisibility(View.VISIBLE);
			viewHolder.m_gridView.setVisibility(View.GONE);
			// The empty text opens the same page as the block, so a row without photos can still
			// be entered.
			viewHolder.m_tv_empty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferencesHelper.startAlphaAnimIn(v);
					Intent intent = new Intent(context,
							StudentHomeActivity.class);
					intent.putExtra("MILESTONES_INFO", milestoneInfo);
					intent.putExtra("studentInfo", studentInfo);
					context.startActivity(intent);
				}
			});
		}

		// Tapping the block opens the student page for this milestone and student.
		viewHolder.m_RightBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PreferencesHelper.startAlphaAnimIn(view);
				Intent intent = new Intent(context, StudentHomeActivity.class);
				intent.putExtra("MILESTONES_INFO", milestoneInfo);
				intent.putExtra("studentInfo", studentInfo);
				context.startActivity(intent);
			}
		});

		viewHolder.m_gridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				// Only ACTION_UP opens the student page and reports the touch as handled; any other
				// code returns false and is passed on.
				boolean processed = false; 
				switch (motionEvent) {
				case MotionEvent.ACTION_UP: { // 消费掉
					Intent intent = new Intent(context,StudentHomeActivity.class);
					intent.putExtra("MILESTONES_INFO", milestoneInfo);
					intent.putExtra("studentInfo", studentInfo);
					context.startActivity(intent);
					processed = true;
					break;
				}
				}
				return processed;
			}
		});
		return convertView;
	}

	/**
	 * Types "1", "2" and "3" pick their own colour and point image, and any other value gets the
	 * last branch's colour. Unlike the home list, no type label or edit icon is touched here. The
	 * last branch leaves the point image as the recycled row had it.
	 */
	private void setBgColor(ViewHolder viewHolder,String type){
		if(type.equals("1")){
			//家长
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_parent_color));
			viewHolder.m_mile_point.setImageDrawable(context.getResources().getDrawable(R.drawable.parent_mile));
		}else if(type.equals("2")){
			//班级
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_teacher_color));
			viewHolder.m_mile_point.setImageDrawable(context.getResources().getDrawable(R.drawable.class_mile));
		}else if(type.equals("3")){
			//推荐
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_recommend_color));
			viewHolder.m_mile_point.setImageDrawable(context.getResources().getDrawable(R.drawable.recommend_mile));
		}else{//教师
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_teacher_color));
		}
	}
	
	/**
	 * Receives the position of a row when an edit action is reported.
	 */
	public interface OnEditMiletoneInfoListener{
		void onClicK(int position);
	}
	
	/**
	 * Filled by ViewUtils.inject from the ViewInject ids when a row is first inflated.
	 */
	private class ViewHolder {
		@ViewInject(R.id.line)
		private View m_line;
		@ViewInject(R.id.mile_point)
		private ImageView m_mile_point;
		@ViewInject(R.id.gridView)
		private MyGridView m_gridView;
		@ViewInject(R.id.tvTheme)
		private TextView m_tvTheme;
		@ViewInject(R.id.tv_empty)
		private TextView m_tv_empty;
		@ViewInject(R.id.RightBg)
		private RelativeLayout m_RightBg;
		@ViewInject(R.id.milestoneEdit)
		private ImageView m_milestoneEdit;
		@ViewInject(R.id.update_date)
		private TextView update_date;
		@ViewInject(R.id.create_date)
		private TextView create_date;
	}

}
