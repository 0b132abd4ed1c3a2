package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.LoadCardInfo;

import java.util.List;

public class HomeContactListAdpter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each adapter instance keeps its own list.
	 */
	private List<LoadCardInfo> list;

	public HomeContactListAdpter(Context context, List<LoadCardInfo> list) {
		this.mContext = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder hodler;
		if (convertView == null) {
			hodler = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.homecontact_list_item, null);
			hodler.title_content = (TextView) convertView
					.findViewById(R.id.HomeContactTitle);
			hodler.radioGroup = (RadioGroup) convertView
					.findViewById(R.id.HomeContactRadioGroup);
			hodler.bad = (RadioButton) convertView
					.findViewById(R.id.home_contact_bad);
			hodler.rb_good = (RadioButton) convertView
					.findViewById(R.id.home_contact_good);
			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}

		hodler.title_content.setText(list.get(position).getCard_title());
		hodler.radioGroup.setOnCheckedChangeListener(null);
		// getSchool must not be null. "2" checks the 良好 button; every other value checks 优秀.
		if (list.get(position).getSchool().equals("1")) {// 在校优秀
			hodler.rb_good.setChecked(true);
		} else if (list.get(position).getSchool().equals("2")) {// 在校良好
			hodler.bad.setChecked(true);
		} else {// 默认优秀
			hodler.rb_good.setChecked(true);
		}
		// The listener is replaced on each bind, and taken off before the setChecked above, so a
		// recycled row doesn't write into the previous row's card. A choice is written back to the
		// LoadCardInfo ("1" 优秀, "2" 良好), so a rebound row shows it again.
		hodler.radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (group.getCheckedRadioButtonId() == R.id.home_contact_good) {// 优秀
							hodler.rb_good.setChecked(true);
							list.get(position).setSchool("1");
						} else {// 良好
							hodler.bad.setChecked(true);
							list.get(position).setSchool("2");
						}
					}
				});
		return convertView;
	}

	public class Holder {
		private TextView title_content; // 模板内容
		private RadioGroup radioGroup;
		private RadioButton bad; // 良好
		private RadioButton rb_good; // 优秀

	}

}
