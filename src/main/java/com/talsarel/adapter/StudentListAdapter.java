/*
 * Lists students as rows with a round avatar, a name and a growth-handbook count. The avatar size
 * is worked out once in the constructor, a fifth of the screen width and square, and applied to
 * every row; the photo count text is filled but kept hidden.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.UIUtil;

import java.util.List;

public class StudentListAdapter extends BaseAdapter{

	private Context mContext;
	private List<StudentInfo> mStudentList;
	private int thumbnailWidth;
	private int thumbnailHeight;
	public StudentListAdapter(Context _Context ,List<StudentInfo> _StudentList){
		this.mContext = _Context;
		this.mStudentList = _StudentList;
		
		// The context must be an Activity or the cast throws; a 1080-pixel-wide screen gives a 216
		// by 216 avatar.
		this.thumbnailWidth = UIUtil.getScreenWidth((Activity)_Context) / 5;
		this.thumbnailHeight = this.thumbnailWidth;
	}
	
	@Override
	public int getCount() {
		return this.mStudentList == null ? 0 : this.mStudentList.size() ;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the Integer 0, not a StudentInfo.
		return this.mStudentList == null ? 0 : this.mStudentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.mStudentList == null ? 0 : position ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler = null;
		if(convertView == null){
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.stduent_list_item, null);
			hodler = new Hodler();
			hodler.studentImageView = (ImageView) convertView.findViewById(R.id.stduent_icon);
			hodler.studentName =(TextView) convertView.findViewById(R.id.student_name);
			hodler.photoNum = (TextView)convertView.findViewById(R.id.photo_num);
			hodler.archiveNum = (TextView)convertView.findViewById(R.id.Archive_num);
			convertView.setTag(hodler);
		}else{
			hodler = (Hodler) convertView.getTag();
		}
		// Hidden on every bind, so the photo count never shows even though its text is set below.
		hodler.photoNum.setVisibility(View.GONE);
		hodler.studentImageView.getLayoutParams().width = this.thumbnailWidth;
		hodler.studentImageView.getLayoutParams().height = this.thumbnailHeight;
		// Loads the face url into a round image, with the size set just above.
		ImageLoaderUtils.displayRoundImage(mStudentList.get(position).getFace() , hodler.studentImageView, new AnimateFirstDisplayListener());
		hodler.studentName.setText(mStudentList.get(position).getUname());
		hodler.photoNum.setText("个人相册: "+mStudentList.get(position).getPhotos_num()+"张");
		hodler.archiveNum.setText("成长手册: "+mStudentList.get(position).getGrows_num()+"张");
		return convertView;
	}

	private class Hodler{
		private TextView studentName,photoNum,archiveNum;
		private ImageView studentImageView;
	}
	

}
