package com.talsarel.babymilestone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.bean.MileageCommentInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

/**
 * The comments under a milestone batch on its details page: face, name, message and time of each
 * reply. The adapter shows the list it was given, so the page adds a new comment to that list and
 * calls notifyDataSetChanged.
 */
public class MiletonesDeailAdapter extends BaseAdapter {
	private Context mContext;
	private List<MileageCommentInfo> list;
	private int faceWidth;

	public MiletonesDeailAdapter(Context context, List<MileageCommentInfo> list) {
		this.mContext = context;
		this.list = list;
		// The face is a square one ninth of the screen width, as in the class-circle comments.
		faceWidth = UIUtil.getScreenWidth(context) / 9;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MileageCommentInfo commentInfo = list.get(position);
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_info, null);
			hodler = new Hodler();
			hodler.face = (RoundImageView) convertView.findViewById(R.id.comment_face);
			hodler.name = (TextView) convertView.findViewById(R.id.comment_name);
			hodler.message = (TextView) convertView.findViewById(R.id.comment_message);
			hodler.dateline = (TextView) convertView.findViewById(R.id.comment_dateline);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		hodler.face.getLayoutParams().width = faceWidth;
		hodler.face.getLayoutParams().height = faceWidth;
		ImageLoaderUtils.displayNetFaceImage(commentInfo.getFace(), hodler.face, new AnimateFirstDisplayListener());
		hodler.name.setText(commentInfo.getName());
		hodler.message.setText(commentInfo.getMessage());
		hodler.dateline.setText(PreferencesHelper.toSimpleDateFormatString(commentInfo.getDateline(),
				"yyyy-MM-dd HH:mm"));
		return convertView;
	}

	private class Hodler {
		private RoundImageView face;
		private TextView name;
		private TextView message;
		private TextView dateline;
	}
}
