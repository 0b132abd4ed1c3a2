/*
 * Shows a list of GrowCreateRecordHelper templates as image tiles with a checkbox overlay. Row
 * views are bound through xUtils annotation injection. Each bind picks the checkbox background
 * from the item's allow_parent value, copies the item's isCheck flag into the checkbox, and loads
 * the template thumbnail from a fixed static host. Touching the image is forwarded to
 * OnImageClickListener together with the row's checkbox, because the checkbox itself is made
 * unclickable.
 */
package com.talsarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.grow.GrowCreateRecordHelper;
import com.talsarel.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CollaborationAdapter extends BaseAdapter {
	private Context context;
	private List<GrowCreateRecordHelper> list;
	public OnImageClickListener onImageClickListener;

	public CollaborationAdapter(Context context, List<GrowCreateRecordHelper> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the list reference without notifying, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(List<GrowCreateRecordHelper> growCreateRecordHelpers) {
		this.list = growCreateRecordHelpers;
	}

	public OnImageClickListener getOnImageClickListener() {
		return onImageClickListener;
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	@Override
	public int getCount() {
		// There is no null guard, so the list must be non-null whenever the adapter is attached.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GrowCreateRecordHelper growCreateRecordHelper = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collatoration_list, null);
			// ViewUtils.inject fills the holder's @ViewInject fields from the inflated view by
			// resource id.
			ViewUtils.inject(holder, convertView);
			// Set once per inflated view: half the screen width minus 40 px, e.g. 1080 / 2 - 40 =
			// 500 px.
			holder.m_img_grow_book.getLayoutParams().height = (UIUtil.getScreenWidth(context) / 2) - 40;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The checkbox only displays state; its checked value comes from the item's isCheck flag
		// below and is changed through the image click listener.
		holder.m_checkState.setClickable(false);
			// Values other than "1" or "0" leave whatever background the recycled view already
			// had.
			if (list.get(position).getAllow_parent().equals("1")) {
				holder.m_checkState.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.checkbox_grow_xiezuo_push));
			} else if (list.get(position).getAllow_parent().equals("0")) {
				holder.m_checkState.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.check_grow_small_pic));
		}

		if (growCreateRecordHelper.getIsCheck()) {
			holder.m_checkState.setChecked(true);
		} else {
			holder.m_checkState.setChecked(false);
		}
		// A final copy, so the anonymous listener can capture the holder.
		final ViewHolder holder2 = holder;

		holder.m_img_grow_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onImageClickListener must be set before an image is clicked; the row's checkbox
				// is passed so the listener can update it to match the item.
				onImageClickListener.onImageClick(position, growCreateRecordHelper, holder2.m_checkState);
			}
		});

		// The item's thumbnail path is appended to a fixed host prefix to form the full image URL,
		// which is also stored as the view's tag.
		String url = "http://static.assets-host.example" + list.get(position).getTemplate_path_thumb();
		holder.m_img_grow_book.setTag(url);
		ImageLoaderUtils.displayDrawableImage(url, holder.m_img_grow_book, new AnimateFirstDisplayListener());
		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject from the ids in their annotations.
	 */
	class ViewHolder {
		@ViewInject(R.id.btn_do)
		private Button m_btn_do;
		@ViewInject(R.id.img_grow_book)
		private ImageView m_img_grow_book;
		@ViewInject(R.id.progressNum)
		private TextView m_progressNum;
		@ViewInject(R.id.check_img_choose)
		private CheckBox m_checkState;
	}

	public interface OnImageClickListener {
		void onImageClick(int position, GrowCreateRecordHelper growCreateRecordHelper, CheckBox m_checkState);
	}
}
