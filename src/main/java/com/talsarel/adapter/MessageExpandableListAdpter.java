package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.MessListInfo;

import java.util.List;

/**
 * The message history of MessageListActivity: one group per message showing its title, which
 * opens to a single child row with the message content.
 */
public class MessageExpandableListAdpter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<MessListInfo> list;

	public MessageExpandableListAdpter(Context context, List<MessListInfo> list) {
		super();
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_group, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.message_title);
		title.setText(list.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_child, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.message_content);
		content.setText(list.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
