/*
 * Builds milestone rows: a coloured block chosen by mileage type, the theme name, and either a
 * thumbnail grid driven by ImageOrVideoAdapter or an empty-state text. Read flags live in a
 * SharedPreferences file named after the logged-in class id, keyed by album id plus batch id.
 * getView records an entry with is_teacher "0" as false the first time it sees it and shows an
 * update prompt while the flag is false. Tapping the block sets those flags to true before it
 * opens BabyThemeActivity. Edit taps are passed on by position to the listener set through
 * setOnEditMiletoneInfoListener, if one is set.
 */
package com.talsarel.babymilestone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.BabyThemeActivity;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MiletonesHomeAdapter extends BaseAdapter {
	private Context context;
	private List<MilestoneInfo> list;
	/**
	 * Used both as the side of each square thumbnail and as the height of the coloured block.
	 */
	private int mThumWidth;
	private ImageView mImageView;
	private OnEditMiletoneInfoListener onEditMiletoneInfoListener;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private String hasUpdateStudent,tempUpdateStudent;

	public OnEditMiletoneInfoListener getOnEditMiletoneInfoListener() {
		return onEditMiletoneInfoListener;
	}

	public void setOnEditMiletoneInfoListener(
			OnEditMiletoneInfoListener onEditMiletoneInfoListener) {
		this.onEditMiletoneInfoListener = onEditMiletoneInfoListener;
	}

	public MiletonesHomeAdapter(Context context, List<MilestoneInfo> list) {
		this.context = context;
		this.list = list;
		// One third of the screen width, less 8 pixels. A 1080-pixel-wide screen gives 360 - 8 =
		// 352.
		mThumWidth = UIUtil.getScreenWidth(context) / 3 - 8;
		// LoginState must already hold a login response when the adapter is built, because its
		// class id names the preferences file.
		sharedPreferences = context.getSharedPreferences(LoginState.getsLoginResponseInfo().getClassid(), Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		hasUpdateStudent = sharedPreferences.getString("22", "");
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
		final MilestoneInfo milestoneInfo = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_miletones_home, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type must not be null, since setBgColor calls equals on it.
		setBgColor(viewHolder, milestoneInfo.getMileage_type());
		// The block's height matches the thumbnail side, so the block is as tall as one grid row.
		viewHolder.m_RightBg.getLayoutParams().height = mThumWidth;
		viewHolder.m_tvTheme.setText(milestoneInfo.getName());
		
		if (milestoneInfo.getPhoto() != null&& milestoneInfo.getPhoto().size() != 0) {
			//Title下无图片显示
			viewHolder.m_tv_empty.setVisibility(View.GONE);
			//Title下有图片显示
			viewHolder.m_gridView.setVisibility(View.VISIBLE);
			// A fresh grid adapter is made on every bind, so the grid always shows this position's
			// photos even in a recycled row.
			ImageOrVideoAdapter imageOrVideoAdapter = new ImageOrVideoAdapter(context, list.get(position).getPhoto());
			imageOrVideoAdapter.setIsSinglePrew(false);
			imageOrVideoAdapter.setmThumWidth(mThumWidth);
			imageOrVideoAdapter.setmThumHeight(mThumWidth);
			imageOrVideoAdapter.setName(list.get(position).getName());
			viewHolder.m_gridView.setAdapter(imageOrVideoAdapter);
			
			// Only the first photo with is_teacher "0" decides the prompt, and the loop stops
			// there. Photos before it hide the prompt, and if none match, the prompt stays hidden.
			// With photos marked "1" then "0" (unread), the first hides the prompt and the second
			// shows it. is_teacher must not be null.
			for(MilestonePhotoinfo milestonePhotoinfo:milestoneInfo.getPhoto()){
				if(milestonePhotoinfo.getIs_teacher().equals("0")){
					boolean isRead = false;
					// Plain concatenation of the two ids: album "12" and batch "3" give key "123".
					String bitchKey = milestonePhotoinfo.getAlbum_id()+ milestonePhotoinfo.getBatch_id();
					// An unseen key is written as false with commit, which saves at once. This
					// lets the click handler below find it later, and an unseen entry counts as
					// unread.
					if(sharedPreferences.contains(bitchKey)){
						isRead = sharedPreferences.getBoolean(bitchKey,false);
					} else {
						editor.putBoolean(bitchKey,false);
						editor.commit();
					}
					if(isRead){
						viewHolder.mTvUpdatePrompt.setVisibility(View.GONE);
					}else{
						viewHolder.mTvUpdatePrompt.setVisibility(View.VISIBLE);
					}
					break;
				}else{
					viewHolder.mTvUpdatePrompt.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.m_tv_empty.setVisibility(View.VISIBLE);
			//家长更新的宝宝信息
			viewHolder.mTvUpdatePrompt.setVisibility(View.GONE);
			viewHolder.m_gridView.setVisibility(View.GONE);
			// With no photos, the empty text becomes the tap target that opens the theme page.
			viewHolder.m_tv_empty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferencesHelper.startAlphaAnimIn(v);
					Intent intent = new Intent(context, BabyThemeActivity.class);
					intent.putExtra("MILESTONES_INFO", milestoneInfo);
					context.startActivity(intent);
				}
			});
		}

		// On tap, every is_teacher "0" entry whose key was already recorded during a bind is set
		// to true. Keys never recorded are left alone. The milestone then travels as an intent
		// extra, which requires MilestoneInfo to be Serializable or Parcelable.
		viewHolder.m_RightBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PreferencesHelper.startAlphaAnimIn(view);
				Intent intent = new Intent(context, BabyThemeActivity.class);
				intent.putExtra("MILESTONES_INFO", milestoneInfo);
				if(milestoneInfo.getPhoto() != null){
					for(MilestonePhotoinfo milestonePhotoinfo:milestoneInfo.getPhoto()){
						if(milestonePhotoinfo.getIs_teacher().equals("0")){
							String bitchKey = milestonePhotoinfo.getAlbum_id()+ milestonePhotoinfo.getBatch_id();
							if(sharedPreferences.contains(bitchKey)){
								if(!sharedPreferences.getBoolean(bitchKey,false)){
									editor.putBoolean(bitchKey,true);
									editor.commit();
								}
							}
						}
					}
				}
				context.startActivity(intent);
			}
		});

		viewHolder.m_gridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				// Only ACTION_UP opens the theme page, but true is returned for every code, so all
				// such touches are consumed.
				switch (motionEvent) {
				case MotionEvent.ACTION_UP: { // 消费掉
					Intent intent = new Intent(context, BabyThemeActivity.class);
					intent.putExtra("MILESTONES_INFO", milestoneInfo);
					context.startActivity(intent);
					break;
				}
				}
				return true;
			}

		});

		// The edit icon passes this row's position on. If no listener is set, the tap does
		// nothing.
		viewHolder.m_milestoneEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onEditMiletoneInfoListener != null){
					onEditMiletoneInfoListener.onClicK(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Types "1", "2" and "3" each get their own colour, label and point image, and any other value
	 * falls to the last branch. Every branch shows the edit icon. The last branch leaves the point
	 * image as the recycled row had it.
	 */
	private void setBgColor(ViewHolder viewHolder,String type){
		if(type.equals("1")){
			//家长
			viewHolder.m_milestoneEdit.setVisibility(View.VISIBLE);
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_parent_color));
			viewHolder.m_milestoneTypeTv.setText("我");
			viewHolder.m_mile_point.setImageDrawable(context.getResources().getDrawable(R.drawable.parent_mile));
		}else if(type.equals("2")){
			//班级
			viewHolder.m_milestoneEdit.setVisibility(View.VISIBLE);
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_teacher_color));
			viewHolder.m_milestoneTypeTv.setText("班级");
			viewHolder.m_mile_point.setImageDrawable(context.getResources().getDrawable(R.drawable.class_mile));
		}else if(type.equals("3")){
			//推荐
			viewHolder.m_milestoneEdit.setVisibility(View.VISIBLE);
			viewHolder.m_milestoneTypeTv.setText("推荐");
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_recommend_color));
			viewHolder.m_mile_point.setImageDrawable(context.getResources().getDrawable(R.drawable.recommend_mile));
		}else{//教师
			viewHolder.m_milestoneEdit.setVisibility(View.VISIBLE);
			viewHolder.m_milestoneTypeTv.setText("教师");
			viewHolder.m_RightBg.setBackgroundColor(context.getResources().getColor(R.color.miletone_list_bg_teacher_color));
		}
	}
	
	/**
	 * Receives the position of the row whose edit icon was tapped.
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
		@ViewInject(R.id.milestoneTypeTv)
		private TextView m_milestoneTypeTv;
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
		@ViewInject(R.id.tvUpdatePrompt)
		private TextView mTvUpdatePrompt;//家长更新提示
	}


}
