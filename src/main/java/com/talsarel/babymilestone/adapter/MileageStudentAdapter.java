/*
 * Fills list rows with student album records and reuses each inflated row through a holder stored
 * as the view's tag. For each position, getView loads the avatar from the network and then sets
 * the name, a sex-and-birthday line, a photo and video count line, and the album start time.
 */
package com.talsarel.babymilestone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MileageStudentAdapter extends BaseAdapter {
	private Context context;
	private List<StudentdAlbumInfo> list;
	public MileageStudentAdapter(Context context,List<StudentdAlbumInfo> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StudentdAlbumInfo studentdAlbumInfo = list.get(position);
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. ViewUtils.inject fills the
		// holder's annotated fields, and the holder is kept as the tag so later calls skip the
		// lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_studnet_mileage_info, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//学生头像
		ImageLoaderUtils.displayNetFaceImage(
				studentdAlbumInfo.getFace_school(), viewHolder.m_stduent_icon,
				new AnimateFirstDisplayListener());
		//学生姓名
		viewHolder.m_student_name.setText(studentdAlbumInfo.getReal_name());
		//生日
		if(!TextUtils.isEmpty(studentdAlbumInfo.getSex())&&!TextUtils.isEmpty(studentdAlbumInfo.getBirthday())){
			// This runs only when both sex and birthday are non-empty. The else branch clears the
			// text so a recycled row does not keep another student's line.
			viewHolder.m_tv_birthday.setText(studentdAlbumInfo.getSex()+" "+ studentdAlbumInfo.getBirthday());
		}else{
			viewHolder.m_tv_birthday.setText("");
		}
		// Anything thrown while the count and time text is built is caught and dropped, so the row
		// is still returned. A field not yet reached keeps its earlier text.
		try{
			String photo_num = studentdAlbumInfo.getPhoto_num();//图片数量
			String mp4_num = studentdAlbumInfo.getMp4_num();//视频数量
			// An empty count shows as 0. For example, photo count "5" with an empty video count
			// gives the photo label with 5, then " / ", then the video label with 0.
			if(TextUtils.isEmpty(photo_num)){
				photo_num = "宝宝里程  照片:0";
			}else{
				photo_num = "宝宝里程  照片:"+photo_num;
			}
			if(TextUtils.isEmpty(mp4_num)){
				mp4_num = "视频:0";
			}else{
				mp4_num = "视频:"+mp4_num;
			}
			viewHolder.m_photo_num.setText(photo_num+" / "+mp4_num);
			String create_timeString = studentdAlbumInfo.getCreate_time();//开启宝宝里程时间
			// An empty start time clears the field instead of formatting.
			if(!TextUtils.isEmpty(create_timeString)){
				create_timeString =PreferencesHelper.toSimpleDateFormatString(create_timeString,"yyyy-MM-dd HH:mm");
				viewHolder.m_start_photo.setText(create_timeString+"开启宝宝里程");
			}else{
				viewHolder.m_start_photo.setText("");
			}
		}catch(Exception e){
			
		}
		return convertView;
	}
	

	private class ViewHolder {
		@ViewInject(R.id.stduent_icon)
		private RoundImageView m_stduent_icon;
		@ViewInject(R.id.student_name)
		private TextView m_student_name;
		@ViewInject(R.id.tv_birthday)
		private TextView m_tv_birthday;
		@ViewInject(R.id.start_photo)
		private TextView m_start_photo;
		@ViewInject(R.id.photo_num)
		private TextView m_photo_num;
		
	}


}
