/*
 * Lets the user pick students from a list of avatars and tracks the picks in a second list shared
 * with the caller. Each bind shows a check mark when the student is in that list. Tapping the row
 * or the avatar toggles membership, flips the mark and hands the whole list to the
 * HouseHolderSelOnItemClickListener. Membership relies on List.contains and remove, so it depends
 * on how StudentInfo defines equality.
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

import java.io.Serializable;
import java.util.List;

public class HouseHolderListAdapter extends BaseAdapter {

	private Context mContext;

	private List<StudentInfo> mStuList;
	private int thumbnailWidth;
	private int thumbnailHeight;

	private List<StudentInfo> checkStuList;
	
	HouseHolderSelOnItemClickListener houseHolderSel;

	/**
	 * Both lists are kept by reference, so adding to and removing from checkStuList changes the
	 * caller's list too. The context must be an Activity; the avatars are an eighth of the screen
	 * width, for example 135 pixels on a 1080-pixel screen.
	 */
	public HouseHolderListAdapter(Context _Context, HouseHolderSelOnItemClickListener houseHolderSel,List<StudentInfo> _mStuList, List<StudentInfo> _checkStuList) {
		this.mContext = _Context;

		this.thumbnailWidth = UIUtil.getScreenWidth((Activity)_Context) / 8 ;
		this.thumbnailHeight = thumbnailWidth;
		this.mStuList = _mStuList;
		this.checkStuList = _checkStuList;
		this.houseHolderSel = houseHolderSel;
	}

	private class Hodler {
		private RoundImageView studentIcon;
		private TextView studentName;
		private RelativeLayout mainRelativeLayout;
		private ImageView btnConfirm;
	}

	@Override
	public int getCount() {
		return mStuList == null ? 0 : mStuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStuList == null ? 0 : (Serializable) mStuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mStuList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StudentInfo student = mStuList.get(position);

		final Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_holder_image, null);
			hodler = new Hodler();
			hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
			hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
			hodler.studentName = (TextView) convertView.findViewById(R.id.student_name);
			hodler.mainRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.main);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}

		// The mark is set in both branches because a recycled row may still show the previous
		// student's state.
		if(checkStuList.contains(student)){
			hodler.btnConfirm.setVisibility(View.VISIBLE);
		}
		else{
			hodler.btnConfirm.setVisibility(View.INVISIBLE);
		}
		
		
		hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
		hodler.studentIcon.getLayoutParams().height = thumbnailWidth;

		String uri = student.getFace();
		hodler.studentIcon.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, hodler.studentIcon, new AnimateFirstDisplayListener());

		hodler.studentName.setText(student.getUname());
		
		// A new listener is attached on every bind and captures this position's student and
		// holder, so a recycled row always acts on the student it now shows.
		hodler.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A student is added only when contains returns false, so taps alone never put the
				// same student in twice.
				if(checkStuList.contains(student)){
					checkStuList.remove(student);
					hodler.btnConfirm.setVisibility(View.INVISIBLE);
				}
				else{
					checkStuList.add(student);
					hodler.btnConfirm.setVisibility(View.VISIBLE);
				}
				// Called after every toggle, with the same mutable list the adapter keeps rather
				// than a copy.
				houseHolderSel.onItemHouseHolderSelClickEvent(checkStuList);
			}
		});
		
		// Tapping the avatar runs the same toggle as tapping the row, so either target gives the
		// same result and the same callback.
		hodler.studentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkStuList.contains(student)){
					checkStuList.remove(student);
					hodler.btnConfirm.setVisibility(View.INVISIBLE);
				}
				else{
					checkStuList.add(student);
					hodler.btnConfirm.setVisibility(View.VISIBLE);
				}
				houseHolderSel.onItemHouseHolderSelClickEvent(checkStuList);
			}
		});
		
		return convertView;
	}

	public List<StudentInfo> getmStuList() {
		return mStuList;
	}

	public void setmStuList(List<StudentInfo> mStuList) {
		this.mStuList = mStuList;
	}

	public List<StudentInfo> getCheckStuList() {
		return checkStuList;
	}

	/**
	 * Replaces the list that later binds and taps read and change; rows already on screen show the
	 * new state only after they are bound again.
	 */
	public void setCheckStuList(List<StudentInfo> checkStuList) {
		this.checkStuList = checkStuList;
	}
	
	/**
	 * Receives the full current selection after each toggle.
	 */
	public interface HouseHolderSelOnItemClickListener{
		void onItemHouseHolderSelClickEvent(List<StudentInfo> studentList);
	}
}
