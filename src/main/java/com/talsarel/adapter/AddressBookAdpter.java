/*
 * Binds a list of AddressBookResponse entries to contact rows, each with a round face image, a
 * name line, a description line and a tappable action icon. The ROLE value set through setROLE
 * decides which name field each row shows and whether the account status drives the description
 * and icon. getView reads ROLE on every bind, so it should be set before the list is drawn. Taps
 * on the icon go to the registered OnAddressBookClickListener with the row position and the
 * current ROLE. updateData swaps the backing list and asks the list view to redraw.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AddressBookResponse;
import com.talsarel.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * @ClassName: AddressBookAdpter
 * @Description: 通讯录顾问adapter
 */
public class AddressBookAdpter extends BaseAdapter {

	private Context context;
	private List<AddressBookResponse> list;
	/**
	 * Picks the branch used in getView: 0, 1 and 2 each have their own branch and any other value
	 * falls to the last one; it stays 0 until setROLE is called.
	 */
	private int ROLE;

	public AddressBookAdpter(Context context, List<AddressBookResponse> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * @Title: updateData
	 * @Description: 更新数据
	 */
	public void updateData(List<AddressBookResponse> list) {
		// The new list replaces the old reference rather than being merged, and
		// notifyDataSetChanged makes the attached list view call getCount and getView again
		// against it.
		this.list = list;
		notifyDataSetChanged();
	}

	public OnAddressBookClickListener getOnAddressBookClickListener() {
		return onAddressBookClickListener;
	}

	public void setOnAddressBookClickListener(
			OnAddressBookClickListener onAddressBookClickListener) {
		this.onAddressBookClickListener = onAddressBookClickListener;
	}

	/**************************************************************************************************************************************************************************************************************************
	 * 回调
	 *****************************************************************************************/
	public interface OnAddressBookClickListener {
		/**
		 * Both callbacks get the row position in the current list and the ROLE in effect at tap
		 * time, so the receiver looks the entry up itself.
		 */
		public void onCallPhoneClick(int position ,int role);
		public void onRecommendedClick(int position,int role);
	}

	private OnAddressBookClickListener onAddressBookClickListener;

	public int getROLE() {
		return ROLE;
	}

	public void setROLE(int rOLE) {
		ROLE = rOLE;
	}

	@Override
	public int getCount() {
		// The list given to the constructor or updateData must not be null; an empty list simply
		// shows no rows.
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vholder = null;
		// A row is inflated only when no recycled view is offered; ViewUtils fills the holder's
		// annotated fields from the layout, and the holder is kept as the view's tag so later
		// binds skip the lookups.
		if (v == null) {
			vholder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_address_book,
					null);
			ViewUtils.inject(vholder, v);
			v.setTag(vholder);

		} else {
			vholder = (ViewHolder) v.getTag();
		}

		// The face path is always appended to the static host prefix, and the full URL is also
		// stored on the image view's tag.
		String url = "http://static.example"
				+ list.get(position).getFace();
		vholder.m_face.setTag(url);
		ImageLoaderUtils.displayRoundImage(url, vholder.m_face,
				new AnimateFirstDisplayListener());
       if (ROLE==0) {  //顾问
    	   vholder.m_name.setText(list.get(position).getName());
		// Status "1" shows the user id with the last login date and the call icon; status "2" and
		// every other value, null included, show the same not-yet-using text and differ only in
		// which recommendation icon appears.
		if ("1".equals(list.get(position).getStatus())) { //是否激活
			String loginTime = PreferencesHelper
					.toSimpleDateFormatString(list.get(position).getLogintime() + "000", "yyyy年MM月dd日");
			vholder.m_dec.setText(list.get(position).getUserid() + " 最后登入:" + loginTime);
			vholder.m_callImage.setImageResource(R.drawable.address_book_call);
		} else  {
			if ("2".equals(list.get(position).getStatus())) {
				vholder.m_dec.setText(list.get(position).getUserid() + " 暂未使用童印用户");
				vholder.m_callImage.setImageResource(R.drawable.has_recommended_installation);
			}else {
			vholder.m_dec.setText(list.get(position).getUserid() + " 暂未使用童印用户");
			vholder.m_callImage.setImageResource(R.drawable.recommended_installation);
			}
		}

		}else if(ROLE==1){//老师
			vholder.m_name.setText(list.get(position).getTeacher_name());
			vholder.m_dec.setText(list.get(position).getUserid());
			vholder.m_callImage.setImageResource(R.drawable.address_book_call);
		}else if(ROLE==2){//校区经理
			vholder.m_name.setText(list.get(position).getSchool_name());
			vholder.m_dec.setText(list.get(position).getUserid());
			vholder.m_callImage.setImageResource(R.drawable.address_book_call);
		}else {//园长
			vholder.m_name.setText(list.get(position).getTeacher_name());
			vholder.m_dec.setText(list.get(position).getUserid());
			vholder.m_callImage.setImageResource(R.drawable.address_book_call);
		}
		// A new listener is attached on every bind because a recycled view would otherwise keep
		// the one made for an earlier position; it reads list and ROLE when tapped, not when
		// bound.
		vholder.m_callImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferencesHelper.startAlphaAnimIn(v);
				if (onAddressBookClickListener != null) {
					// A status of "1" or null leads to onCallPhoneClick and "0" to
					// onRecommendedClick; any other status, such as "2", calls neither callback.
					if (list.get(position).getStatus() != null) {
						if (list.get(position).getStatus().equals("1")) {  // 拨打电话
							onAddressBookClickListener.onCallPhoneClick(position, ROLE);
						} else if (list.get(position).getStatus().equals("0")) {//推荐安装
							onAddressBookClickListener.onRecommendedClick(position, ROLE);
						}
					}else {//拨打电话
						onAddressBookClickListener.onCallPhoneClick(position, ROLE);
					}
				}
			}
		});

		return v;
	}

	public class ViewHolder {
		@ViewInject(R.id.face)
		private RoundImageView m_face;
		@ViewInject(R.id.name)
		private TextView m_name;
		@ViewInject(R.id.dec)
		private TextView m_dec;
		@ViewInject(R.id.callImage)
		private ImageView m_callImage;
	}

}
