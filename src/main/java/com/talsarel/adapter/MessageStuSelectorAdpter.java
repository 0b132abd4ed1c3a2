/*
 * Lists selected students by name, each with a delete icon. Tapping the icon moves that student
 * from the shown list into a separate removed list, without duplicates, and redraws the rows.
 * getList returns the students still shown and getStuSelectList the removed ones.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.StudentInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageStuSelectorAdpter extends BaseAdapter {
	private List<StudentInfo> list;
	private Context mContext;
	private List<StudentInfo> deleList;
	public MessageStuSelectorAdpter(List<StudentInfo> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		deleList = new ArrayList<StudentInfo>();
	}

	public MessageStuSelectorAdpter() {
        }
	/**
	 * Replaces the removed-student list, not the shown list, so a caller can seed which students
	 * count as already removed.
	 */
	public void setData(List<StudentInfo> list){
		deleList=list;
        }

	@Override
	public int getCount() {
		return this.list.size() > 0 ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.size() > 0 ? this.list.get(position)
				: null;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_stu_selector, null);
			mHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.message_name);

			mHolder.deleImageView = (ImageView) convertView
					.findViewById(R.id.message_dele);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.nameTextView.setText(this.list.get(position).getUname());
		mHolder.deleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// contains compares with StudentInfo's equals, so a student already in the removed
				// list is not added a second time.
				if(!deleList.contains(list.get(position))){
					deleList.add(list.get(position));
				}
				// Removing by position shifts later rows up; notifyDataSetChanged rebinds the rows
				// so each listener captures its new position.
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public List<StudentInfo> getStuSelectList() {
		return deleList;
	}

	public List<StudentInfo> getList() {
		return this.list;
	}

	public class Holder {
		private TextView nameTextView;
		private ImageView deleImageView;
	}
}
