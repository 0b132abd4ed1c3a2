/*
 * Binds a list of AlbumNameInte entries to list rows, each showing the album's display name, its
 * count as "(n)张", and a checkbox set from isCheck(). getView inflates a row only once and caches
 * its three views in a ViewHolder kept as the view's tag. When a row is recycled, getView rebinds
 * it from that tag. A click on a row is passed, together with that row's album, to the optional
 * OnItemClickListener; the checkbox listener only logs.
 */
package com.talsarel.add.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.AlbumNameInte;

import java.util.List;

public class AlbumNameAdapter extends BaseAdapter {

	private final static String TAG = AlbumNameAdapter.class.getSimpleName();

	/**
	 * Held by reference, not copied, so the caller's later edits show only after the adapter is
	 * told its data changed; a null list makes getCount throw.
	 */
	private List<AlbumNameInte> albumNameList;
	private LayoutInflater inflater;
	/**
	 * Shared slot that every getView call overwrites, so it is valid only for the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	private Context mContext;
	// 每个相册的图片上限数，如果为-1，就没有上限
	private int albumLimitNum = -1;
	
	private OnItemClickListener onItemClickListener;

	public AlbumNameAdapter(Context _context, List<AlbumNameInte> _albumNameList) {
		this.mContext = _context;
		this.albumNameList = _albumNameList;
		this.inflater = LayoutInflater.from(mContext);
		
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public int getAlbumLimitNum() {
		return albumLimitNum;
	}

	public void setAlbumLimitNum(int albumLimitNum) {
		this.albumLimitNum = albumLimitNum;
	}

	@Override
	public int getCount() {
		return albumNameList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return albumNameList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.v(TAG, "--- getView :" + position);
		final AlbumNameInte albumName = albumNameList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album_name, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tlt_name);
			holder.numTextView = (TextView) convertView.findViewById(R.id.tlt_num);
			holder.albumChooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_album);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(albumName.getDisplayName());
		holder.numTextView.setText("(" + albumName.getNum() + ")张");
		// setChecked runs before the new listener below is attached, so on a recycled row it fires
		// the previous binding's listener, which only logs.
		holder.albumChooseCheckBox.setChecked(albumName.isCheck());
		// Listeners are set again on every bind because recycled rows keep those of their previous
		// item; each closure captures this position's album.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				
				if(onItemClickListener != null) {
					onItemClickListener.onItemClick(v, albumName);
				}
			}
		});

		
		
		holder.albumChooseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.v(TAG, "--- onCheckedChanged :" + isChecked);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView numTextView;
		CheckBox albumChooseCheckBox;
	}
	
	public interface OnItemClickListener {
		void onItemClick(View _v, AlbumNameInte item);
	}

}
