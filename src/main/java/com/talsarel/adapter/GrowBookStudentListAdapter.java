/*
 * Shows students as cells with a round avatar and a water image whose ClipDrawable level tracks
 * how many growth records a student has made out of the template count. getView parses both counts
 * from strings and writes them as "made/total". It hides that text once the student has reached or
 * passed the total. Cells are recycled through a Holder kept in the view's tag.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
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
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class GrowBookStudentListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;

	private int thumbnailWidth;
	private int thumbnailHeight;

	private List<StudentInfo> stuList;

	public GrowBookStudentListAdapter(Context context, List<StudentInfo> stuList) {
		mContext = context;
		this.stuList = stuList;
		inflater = LayoutInflater.from(mContext);
		// Requires an Activity context; the avatar and the water image are a fifth of the screen
		// width, for example 200 pixels on a 1000-pixel screen.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) context)/5;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final StudentInfo studentInfo = stuList.get(position);

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.item_grow_book_student, null);
			holder.stuName = (TextView) convertView.findViewById(R.id.stu_name);
			holder.stuIconImageView = (RoundImageView) convertView.findViewById(R.id.stu_icon);
			holder.waterImageView = (ImageView) convertView.findViewById(R.id.waterClip);
			holder.progressTextView = (TextView) convertView.findViewById(R.id.tv_progress);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both counts arrive as strings; a null or non-numeric value makes Integer.parseInt throw
		// NumberFormatException and the bind fails.
		int makes_num = Integer.parseInt(studentInfo.getGrows_num());
		int Templist_num = Integer.parseInt(studentInfo.getTemplist_nums());
		
		holder.progressTextView.setText(studentInfo.getGrows_num()+"/"+studentInfo.getTemplist_nums());
		holder.stuName.setText(studentInfo.getUname());

		holder.stuIconImageView.getLayoutParams().width = thumbnailWidth;
		holder.stuIconImageView.getLayoutParams().height = thumbnailHeight;

		holder.waterImageView.getLayoutParams().width = thumbnailWidth;
		holder.waterImageView.getLayoutParams().height = thumbnailHeight;
		// The water image in item_grow_book_student must carry a ClipDrawable, or this cast throws
		// ClassCastException.
		ClipDrawable d = (ClipDrawable) holder.waterImageView.getDrawable();

		int progress = 0;
		// A finished student gets level 0, which clips the water drawable away entirely, and also
		// loses the progress text. Visibility is set in both branches because the recycled view
		// may come from the other case.
		if(makes_num >= Templist_num) {
			progress = 0;
			holder.progressTextView.setVisibility(View.GONE);
		}
		else {
			holder.progressTextView.setVisibility(View.VISIBLE);
			
			// ClipDrawable levels run from 0 to 10000. For example, 3 made out of 8 gives 3 *
			// 10000 / 8 = 3750, which shows 37.5 percent. The multiplication comes first so that
			// integer division keeps the precision.
			progress = makes_num * 10000/ Templist_num;
		}
		d.setLevel(progress);
		
		holder.stuIconImageView.setTag(studentInfo.getFace());
		ImageLoaderUtils.displayRoundImage(studentInfo.getFace(), holder.stuIconImageView, new AnimateFirstDisplayListener());

		return convertView;
	}

	public class Holder {
		private RoundImageView stuIconImageView;
		private TextView stuName;
		private ImageView waterImageView;
		private TextView progressTextView;
	}

}
