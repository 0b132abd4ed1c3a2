/*
 * Lists every reply with a name header, the message, the creation time, a square avatar and a
 * delete control per row. Rows come from replyList, which setReplyList replaces as a whole. A
 * delete tap is forwarded, with its reply, to the DynamicDetailPlOnItemClickListener passed to the
 * constructor.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassDynamicPlDetailListMoreAdapter extends BaseAdapter {

	/** Parent Context. */
	private Context mContext;
	private int thumbnailWidth;
	private int thumbnailHeight;

	private List<ClassDynamicReplyInfo> replyList = new ArrayList<ClassDynamicReplyInfo>();

	/**
	 * Each delete tap calls this listener directly, so the constructor must receive a non-null
	 * listener.
	 */
	private DynamicDetailPlOnItemClickListener plItem;

	/**
	 * Create a new instance.
	 * 
	 * @param context
	 *            Parent context.
	 */
	public ClassDynamicPlDetailListMoreAdapter(Context context, DynamicDetailPlOnItemClickListener plItem) {
		mContext = context;
		// Avatar side length, one ninth of the screen width: 1080 px gives 120 px.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) mContext) / 9;
		thumbnailHeight = thumbnailWidth;
		this.plItem = plItem;
	}

	/**
	 * Unlike the three-row preview adapter, this returns the full list size with no cap.
	 */
	public int getCount() {
		int iLength = 0;
		if (replyList == null) {
			iLength = 0;
		} else {
			iLength = replyList.size();
		}
		return iLength;
	}

	public Object getItem(int position) {
		if (replyList == null) {
			return 0;
		} else {
			return replyList.get(position);
		}
	}

	public long getItemId(int position) {
		if (replyList == null) {
			return 0;
		} else {
			return position;
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_more_pl_list, null);
			hodler = new Hodler();
			hodler.userName = (TextView) convertView.findViewById(R.id.user_name);
			hodler.chatMessage = (TextView) convertView.findViewById(R.id.chat_message);
			hodler.createTime = (TextView) convertView.findViewById(R.id.create_time);
			hodler.imageV = (RoundImageView) convertView.findViewById(R.id.student_icon);
			hodler.deletePl = (TextView) convertView.findViewById(R.id.delete_pl);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// Only the name header is parsed by Html.fromHtml. The message goes into its own TextView
		// as plain text, and the "" prefix turns a null message into "null".
		if (replyList.get(position).getReply_name() != null && !"".equals(replyList.get(position).getReply_name())) {
			String userReplay = "<font color='#86aec3'>" + replyList.get(position).getSend_name() + "</font>" + "回复"
					+ "<font color='#86aec3'>" + replyList.get(position).getReply_name() + "</font>:";
			hodler.userName.setText(Html.fromHtml(userReplay));
			hodler.chatMessage.setText("" + replyList.get(position).getReplay_message());
		} else {
			String userReplay = "<font color='#86aec3'>" + replyList.get(position).getSend_name() + "</font>:";
			hodler.userName.setText(Html.fromHtml(userReplay));
			hodler.chatMessage.setText("" + replyList.get(position).getReplay_message());
		}
		hodler.createTime.setText(replyList.get(position).getCreateTime());
		hodler.imageV.getLayoutParams().width = thumbnailWidth;
		hodler.imageV.getLayoutParams().height = thumbnailWidth;
		String uri = replyList.get(position).getFace();
		// An avatar path without "http" is treated as relative and gets the static host prefix. A
		// null face becomes the prefix followed by "null".
		if (uri == null || "".equals(uri) || uri.indexOf("http") <= -1) {
			uri = "http://static.kidspace.example" + uri;
		}
		hodler.imageV.setTag(uri);
		ImageLoaderUtils.displayImage(uri, hodler.imageV, new AnimateFirstDisplayListener());
		// The listener captures the current position and looks up the reply only when tapped, so
		// the list must still hold that index at tap time.
		hodler.deletePl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				plItem.onItemDelPlEvent(replyList.get(position));
			}
		});
		return convertView;

	}

	private class Hodler {
		private TextView userName;
		private TextView chatMessage;
		private TextView createTime;
		private RoundImageView imageV;
		private TextView deletePl;
	}

	public List<ClassDynamicReplyInfo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ClassDynamicReplyInfo> replyList) {
		this.replyList = replyList;
	}

	/**
	 * Implemented by the host to handle a delete tap on the given reply.
	 */
	public interface DynamicDetailPlOnItemClickListener {
		void onItemDelPlEvent(ClassDynamicReplyInfo reply);
	}
}
