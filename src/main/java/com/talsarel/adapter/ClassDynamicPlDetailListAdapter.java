/*
 * Shows at most three reply lines as tinted HTML text, each built from one ClassDynamicReplyInfo
 * in replyList. setReplyList replaces the whole list. esc HTML-encodes every user-supplied value
 * before it is merged into the markup, so names and messages are shown literally.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassDynamicPlDetailListAdapter extends BaseAdapter {

	/** Parent Context. */
	private Context mContext;
	private int thumbnailWidth;
	private int thumbnailHeight;

	private List<ClassDynamicReplyInfo> replyList = new ArrayList<ClassDynamicReplyInfo>();

	/**
	 * Create a new instance.
	 * 
	 * @param context
	 *            Parent context.
	 */
	public ClassDynamicPlDetailListAdapter(Context context) {
		mContext = context;
		// One seventh of the screen width. The cast requires the context to be an Activity.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) mContext) / 7;
		thumbnailHeight = thumbnailWidth;
	}

	/**
	 * Caps the row count at three: five replies show three rows, and a null list gives 0.
	 */
	public int getCount() {
		int iLength = 0;
		if (replyList == null) {
			iLength = 0;
		} else {
			iLength = replyList.size();
		}
		if (iLength > 3) {
			iLength = 3;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_pl_list, null);
			hodler = new Hodler();
			hodler.userName = (TextView) convertView.findViewById(R.id.user_name);
			hodler.chatMessage = (TextView) convertView.findViewById(R.id.chat_message);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// A non-empty reply name selects the form "sender 回复 target: message", otherwise "sender:
		// message". Both names use the same font color.
		if (replyList.get(position).getReply_name() != null && !"".equals(replyList.get(position).getReply_name())) {
			String userReplay = "<font color='#86aec3'>" + esc(replyList.get(position).getSend_name()) + "</font>" + "回复"
					+ "<font color='#86aec3'>" + esc(replyList.get(position).getReply_name()) + "</font>:"
					+ esc(replyList.get(position).getReplay_message());
			hodler.userName.setText(Html.fromHtml(userReplay));
		} else {
			String userReplay = "<font color='#86aec3'>" + esc(replyList.get(position).getSend_name()) + "</font>:"
					+ esc(replyList.get(position).getReplay_message());
			hodler.userName.setText(Html.fromHtml(userReplay));
		}
		return convertView;

	}

	/**
	 * String.valueOf turns null into the text "null", which is then displayed. htmlEncode escapes
	 * <, >, & and quotes so Html.fromHtml shows them as characters, not tags.
	 */
	private static String esc(Object s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	private class Hodler {
		private TextView userName;
		private TextView chatMessage;
	}

	public List<ClassDynamicReplyInfo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ClassDynamicReplyInfo> replyList) {
		this.replyList = replyList;
	}

}
