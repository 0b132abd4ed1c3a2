/*
 * Shows at most five message readers, each as a round avatar with the reader's name. The avatar
 * size is derived once from the screen width and applied on every bind. The picture is loaded from
 * a fixed host prefix joined to the reader's face path.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.MessageReaderInfo;
import com.talsarel.common.ro.DynamicClassAlbumRo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class MessageLookAdapter extends BaseAdapter {

	private List<MessageReaderInfo> list;
	private Context mContext;
	
	/**
	 * One holder field shared by all calls; each getView overwrites it, so it only describes the
	 * row just bound.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private static final String TAG = ClassAlbumAttentionAdapter.class
			.getSimpleName();
	
	private int thumbnailWidth;
	private int thumbnailHeight;
	
	/**
	 * The context must be an Activity because it is cast for the screen-width lookup.
	 * thumbnailWidth is four sevenths of the screen: for 1080 pixels, 1080*4 = 4320, and 4320/7 =
	 * 617 after integer division.
	 */
	public MessageLookAdapter(Context _context, List<MessageReaderInfo> list) {
		this.mContext = _context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context)*4/7;
		thumbnailHeight = thumbnailWidth;
	}
	
	public void setData(List<DynamicClassAlbumRo> albumList) {
		this.list=this.list;
	}
	
	/**
	 * Rows past the fifth reader are not shown: a list of 8 gives a count of 5, and null gives 0.
	 */
	public int getCount() {
		int icount = list == null ? 0 : list.size();
		if (icount > 5)
			icount = 5;
		return icount;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		MessageReaderInfo messageReaderInfo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_atten_image, null);
			holder.imgPic = (RoundImageView) convertView
					.findViewById(R.id.imageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(messageReaderInfo.getReal_name());
		// One seventh of the thumbnail width after removing a 10 dp margin; if dip2px returns 30
		// for that margin, (617-30)/7 = 83 pixels, used for both width and height.
		int tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 10)) / 7;
		holder.imgPic.getLayoutParams().width = tempWidth;
		holder.imgPic.getLayoutParams().height = tempWidth;
		
		final String uri="http://static.photo-host.example"+messageReaderInfo.getFace();
		holder.imgPic.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, holder.imgPic,
				new AnimateFirstDisplayListener());

		return convertView;
	}

	private class ViewHolder {
		RoundImageView imgPic;
		TextView name;
	}
}
