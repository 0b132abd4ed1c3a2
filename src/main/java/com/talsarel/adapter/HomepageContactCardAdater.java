/*
 * Renders each LoadCardInfo as a row showing the card title and two verdicts: the teacher's, taken
 * from getSchool, and the parent's, taken from getHome. The codes "1" and "2" map to 优秀 and 良好,
 * and a parent code of "0" leaves the parent text empty. Any pairing that no branch lists falls
 * through to the last branch.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.LoadCardInfo;

import java.util.List;

public class HomepageContactCardAdater extends BaseAdapter{
	//NO_COMMENT:没有评语；GOOD:优秀；BAD：良好；
	private static final String NO_COMMENT="0";
	private static final String GOOD="1";
	private static final String BAD="2";
	private Context mContext;
	private List<LoadCardInfo>  mList;
	public HomepageContactCardAdater(Context context, List<LoadCardInfo> infoList) {
		this.mContext=context;
		this.mList=infoList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView==null) {
			mHolder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.homepage_contact, null);
			mHolder.title=(TextView) convertView.findViewById(R.id.homepage_title);
			mHolder.teather=(TextView) convertView.findViewById(R.id.homepage_teather);
			mHolder.parent=(TextView) convertView.findViewById(R.id.homepage_parent);
			convertView.setTag(mHolder);
		} else {
			mHolder=(Holder) convertView.getTag();
		}
		mHolder.title.setText(mList.get(position).getCard_title());
		// Both getters must return non-null, since equals is called on their results. Each branch
		// sets both TextViews, so a recycled row keeps nothing from its previous card. For
		// example, school "2" with home "1" shows 良好 for the teacher and 优秀 for the parent.
		if (mList.get(position).getSchool().equals(GOOD)&&mList.get(position).getHome().equals(GOOD)) {
			mHolder.teather.setText("优秀");
			mHolder.parent.setText("优秀");
		} else if (mList.get(position).getSchool().equals(BAD)&&mList.get(position).getHome().equals(GOOD)) {
			mHolder.teather.setText("良好");
			mHolder.parent.setText("优秀");
			
		}	else if (mList.get(position).getSchool().equals(GOOD)&&mList.get(position).getHome().equals(BAD)) {
			mHolder.parent.setText("良好");
			mHolder.teather.setText("优秀");
			
		}else if (mList.get(position).getSchool().equals(BAD)&&mList.get(position).getHome().equals(BAD)) {
			mHolder.parent.setText("良好");
			mHolder.teather.setText("良好");
			
		} else if (mList.get(position).getSchool().equals(BAD)&&mList.get(position).getHome().equals(NO_COMMENT)) {
			mHolder.parent.setText("");
			mHolder.teather.setText("良好");
			
		} else if (mList.get(position).getSchool().equals(GOOD)&&mList.get(position).getHome().equals(NO_COMMENT)) {
			mHolder.parent.setText("");
			mHolder.teather.setText("优秀");
			
		} else{
			mHolder.teather.setText("优秀");
			mHolder.parent.setText("优秀");
		}
		return convertView;
	}
	/**
	 * Holds the three TextViews found once per inflated row and kept in that row's tag.
	 */
	public class Holder{
		private TextView title;//标题
		private TextView teather;//老师评语
		private TextView parent;//家长评语
	}
}
