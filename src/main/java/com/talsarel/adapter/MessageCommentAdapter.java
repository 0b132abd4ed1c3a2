package com.talsarel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.MessageComment;

import java.util.List;

/**
 * Comments of a school notice (NoticeDetailActivity): one line "author: content", or
 * "author 回复 reply_name: content" for a reply, rendered like ClassDynamicPlDetailListAdapter.
 * Item taps are handled by the activity.
 */
public class MessageCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageComment> list;

	public MessageCommentAdapter(Context context, List<MessageComment> list) {
		this.mContext = context;
		this.list = list;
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
		MessageComment comment = list.get(position);
		String line;
		if (comment.getReply_name() != null && !"".equals(comment.getReply_name())) {
			line = "<font color='#86aec3'>" + comment.getAuthor_name() + "</font>" + "回复"
					+ "<font color='#86aec3'>" + comment.getReply_name() + "</font>:";
		} else {
			line = "<font color='#86aec3'>" + comment.getAuthor_name() + "</font>:";
		}
		hodler.userName.setText(Html.fromHtml(line));
		hodler.chatMessage.setText(comment.getContent());
		return convertView;
	}

	public List<MessageComment> getList() {
		return list;
	}

	public void setList(List<MessageComment> list) {
		this.list = list;
	}

	private class Hodler {
		private TextView userName;
		private TextView chatMessage;
	}
}
