/*
 * Feeds a list of GrowBookInfo entries to an adapter view, one tile per entry, each showing the
 * entry's thumbnail sized from the screen width. Tiles are recycled through a Holder kept in the
 * view tag, and each bound tile hides its button.
 */
package com.talsarel.student;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.index.grow.bean.GrowBookInfo;

import java.util.List;

public class GrowBookAdapter extends BaseAdapter {
	
	private String TAG = GrowBookAdapter.class.getSimpleName();
	
	private Context mContext;
	private List<GrowBookInfo> growBookInfoList;
	private LayoutInflater inflater;
	
	private int thumbnailWidth;
	private int thumbnailHeight;

	/**
	 * The context must be an Activity, since it is cast to read the screen width. Width is half of
	 * the screen minus 30 pixels, and height is 1.5 times the width. Example: a 1080-pixel screen
	 * gives (1080-30)/2 = 525 by 525*3/2 = 787 with integer division.
	 */
	public GrowBookAdapter(Context _Context, List<GrowBookInfo> _growBookInfoList) {
		this.mContext = _Context;
		this.growBookInfoList = _growBookInfoList;
		inflater = LayoutInflater.from(mContext);
		
		thumbnailWidth = (UIUtil.getScreenWidth((Activity) _Context)-30)/2;
		thumbnailHeight = thumbnailWidth*3/2;
	}
	
	@Override
	public int getCount() {
		// The list is held by reference, so a caller that changes it must call
		// notifyDataSetChanged.
		return growBookInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return growBookInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView ---");
		final GrowBookInfo growBookInfo = growBookInfoList.get(position);
		Holder holder;	
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_grow_book, null);
			holder.growBookImageView = (ImageView) convertView.findViewById(R.id.img_grow_book);
			holder.makeButton = (Button) convertView.findViewById(R.id.btn_do);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Visibility and size are reset on every bind, because a recycled view keeps whatever its
		// previous position set.
		holder.makeButton.setVisibility(View.GONE);
		holder.growBookImageView.getLayoutParams().width = thumbnailWidth;
		holder.growBookImageView.getLayoutParams().height = thumbnailHeight;
		ImageLoaderUtils.displayDrawableImage(growBookInfo.getImage_thumb(), holder.growBookImageView, new AnimateFirstDisplayListener());	

        return convertView;
	}

	public class Holder {
		private ImageView growBookImageView;
		private Button makeButton;
	}

}
