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
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

/**
 * The chosen students of a class notice as square avatar tiles, the students' twin of
 * MsgTeacherListAdpter: position 0 is the fixed add tile that opens the picker, student i is shown
 * at position i + 1 with a delete mark (PushMessageActivity removes it on a tap).
 */
public class MessageStuListAdpter extends BaseAdapter {
	private List<StudentInfo> list;
	private Context mContext;

	public MessageStuListAdpter(Context context, List<StudentInfo> list) {
		super();
		mContext = context;
		this.list = list;
	}

	public void setData(List<StudentInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// One extra slot for the add tile.
		return this.list == null ? 1 : this.list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : this.list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.student_message_list_item, null);
			mHolder.imageView = (RoundImageView) convertView.findViewById(R.id.face);
			mHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			mHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
			// Each tile is one eighth of the screen width.
			mHolder.relativeLayout.getLayoutParams().width = UIUtil.getScreenWidth(mContext) / 8;
			mHolder.relativeLayout.getLayoutParams().height = UIUtil.getScreenWidth(mContext) / 8;
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		if (position == 0) {
			mHolder.delete.setVisibility(View.GONE);
			mHolder.imageView.setImageResource(R.drawable.class_dynamic_add_pressed);
		} else {
			mHolder.delete.setVisibility(View.VISIBLE);
			String url = list.get(position - 1).getFace();
			// Relative face paths get the static host prefix; full URLs are used as they are.
			if (TextUtils.isEmpty(url) || url.indexOf("http") <= -1)
				url = "http://static.photo-host.example" + url;
			mHolder.imageView.setTag(url);
			PreferencesHelper.displayImage(mHolder.imageView, url, mContext, 6, false);
		}
		return convertView;
	}

	public class Holder {
		private ImageView delete;
		private RoundImageView imageView;
		private RelativeLayout relativeLayout;
	}
}
