/*
 * Shows local images in a three-column grid and marks the ones that are chosen. Each bind sizes
 * the image cell and loads the file path through ImageLoaderUtils. The mark appears only when the
 * image is in the static Cache.sChosenLocalImageInfoList and its checked flag is set. A tap first
 * hands the image to the folder adapter's selection listener, then hands this adapter to the
 * second listener.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;

import java.util.List;

/**
 * 本地相册中 图片列表Adapter
 *
 */
public class LocalAlbumListAdapter extends BaseAdapter {

	private final static String TAG = LocalAlbumListAdapter.class.getSimpleName();
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * A single holder field serves all rows; each getView overwrites it, so it refers to the row
	 * being bound only during that call.
	 */
	private ViewHolder holder;
	private int thumbnailWidth ;
	private int thumbnailHeight;
	
	private  List<LocalImageInfo> localImageList;
	
	private LocalFolderListAdapter.LocalAlbumSelOnItemClickListener localAlbumSelListener;
	
	private LocalAlbumIsPitchOnItemClickListener isPitchListener;
	
	public LocalAlbumListAdapter(Context _context,
			LocalFolderListAdapter.LocalAlbumSelOnItemClickListener localAlbumSelListener,LocalAlbumIsPitchOnItemClickListener isPitchListener,
			List<LocalImageInfo> localImageList){
		this.mContext = _context;
		this.localImageList = localImageList;
		inflater = LayoutInflater.from(mContext);
        
        // Full screen width, which needs an Activity context; the cell size is derived from it on
        // each bind.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _context) ;
    	thumbnailHeight  = thumbnailWidth;
    	
    	this.localAlbumSelListener  = localAlbumSelListener;
    	this.isPitchListener = isPitchListener;
	}

	/**
	 * Replaces the list only; the grid shows the new data after notifyDataSetChanged.
	 */
	public void setData(List<LocalImageInfo> localImageList) {
		this.localImageList = localImageList;
	}

	@Override
	public int getCount() {
		return localImageList == null ? 0 : localImageList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list gives a count of 0 and a null item.
		return localImageList == null ? null : localImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return localImageList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		
		final LocalImageInfo localImageInfo = localImageList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_local_album_image, null);
			holder.iamgeview = (ImageView) convertView.findViewById(R.id.imageView);
			holder.btnSel = (ImageView) convertView.findViewById(R.id.btn_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Takes the screen width minus 24 dp converted by dip2px and splits it into three. For
		// example, if dip2px returns 72 on a 1080-pixel screen, each cell is (1080 - 72) / 3 = 336
		// pixels square.
		int tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext , 24))/3;
		holder.iamgeview.getLayoutParams().width = tempWidth;
		holder.iamgeview.getLayoutParams().height = tempWidth;
		
		String uri =localImageInfo.getPath();
		holder.iamgeview.setTag(uri);
		ImageLoaderUtils.displayLocalImage(uri, holder.iamgeview, null);
		
		// Both conditions must hold for the mark to show. An image that is in the chosen list but
		// unchecked gets no mark, and neither does a checked image missing from the list.
		// Visibility is set in every branch for recycled rows.
		if(Cache.sChosenLocalImageInfoList.contains(localImageInfo)){
			if(localImageInfo.isChecked()){
				holder.btnSel.setVisibility(View.VISIBLE);
			}
			else{
				holder.btnSel.setVisibility(View.INVISIBLE);
			}
		}
		else{
			holder.btnSel.setVisibility(View.INVISIBLE);
		}
		
		// The listener is replaced on each bind so it captures the image now shown. The selection
		// listener runs before the adapter is passed on, so the second listener sees what the
		// first has already done.
		holder.iamgeview.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				localAlbumSelListener.onItemLocalAlbumSelClickEvent(localImageInfo);
				isPitchListener.onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter.this);
			}
		});
	
		return convertView;
	}


	private class ViewHolder {
		ImageView iamgeview;
		ImageView btnSel;
	}
	
	/**
	 * Called after each tap with the adapter whose image was tapped.
	 */
	public interface LocalAlbumIsPitchOnItemClickListener{
		void onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter adapter);
	}
}
