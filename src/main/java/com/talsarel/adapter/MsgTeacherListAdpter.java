/*
 * Shows teacher avatars with an extra leading cell, position 0, that displays an add icon instead
 * of a teacher. Teacher cells show a delete badge and load the face picture. A fixed host prefix
 * is added when the stored path is not already a full http URL.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.index.push.bean.TeacherInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgTeacherListAdpter extends BaseAdapter {
	private List<TeacherInfo> list;
	private Context mContext;
	private List<TeacherInfo> getStuList;
	
	public MsgTeacherListAdpter(Context context,List<TeacherInfo> list) {
		super();
		mContext = context;
		this.list = list;
		getStuList = new ArrayList<TeacherInfo>();
	}

	public void setData(List<TeacherInfo> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// One more than the number of teachers to make room for the add cell; a null list still
		// yields 1.
		return this.list == null ? 1 : this.list.size() +1;
	}

	@Override
	public Object getItem(int position) {
		// Positions are shifted by one: position 0 is the add cell and returns null, and position
		// 3 maps to teacher index 2.
		return position == 0 ? null : this.list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_message_list_item,null);
			mHolder.imageView = (RoundImageView) convertView.findViewById(R.id.face);
			mHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			mHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
			// Cells are sized to one eighth of the screen width, e.g. 1080/8 = 135 pixels square;
			// this happens only on inflation, and recycled views keep that size.
			mHolder.relativeLayout.getLayoutParams().width = UIUtil.getScreenWidth(mContext)/8;
			mHolder.relativeLayout.getLayoutParams().height = UIUtil.getScreenWidth(mContext)/8;
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		if (position == 0) {
			mHolder.delete.setVisibility(View.GONE);
			mHolder.imageView.setImageResource(R.drawable.class_dynamic_add_pressed);
		}else {
			mHolder.delete.setVisibility(View.VISIBLE);
			String url = null;
			url = list.get(position -1).getFace();
        	// An empty path, or one that lacks "http", gets the host prefix; indexOf returns -1
        	// when the text is absent, so "<= -1" means not found.
        	if(TextUtils.isEmpty(url)||url.indexOf("http")<=-1)
        		url = "http://static.photo-host.example"+url;
        	mHolder.imageView.setTag(url);
        	PreferencesHelper.displayImage(mHolder.imageView, url,mContext, 6, false);
		}

		return convertView;
	}

	public List<TeacherInfo> getDate() {
		return getStuList;
	}
	
	public class Holder {
		private ImageView delete;
		private RoundImageView imageView;
		private RelativeLayout relativeLayout;
	}
}
