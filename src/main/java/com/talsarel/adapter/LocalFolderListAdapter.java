/*
 * Builds a list where each row is one image folder: a title line plus a grid of the images in that
 * folder, gathered from the folder's per-day image lists. getView flattens those day lists and
 * hands them to a new LocalAlbumListAdapter. That child adapter also receives the selection
 * listener given at construction, and this adapter as its refresh callback. Tapping the row's
 * header shows or hides the grid and swaps a trailing arrow drawable on the title.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.ImageFloder;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFolderListAdapter extends BaseAdapter implements LocalAlbumListAdapter.LocalAlbumIsPitchOnItemClickListener {

	/**
	 * Replaced by the constructor argument, which may be null; getCount, getItem and getItemId
	 * treat null as empty, and getView is not reached then because the count is zero.
	 */
	private ArrayList<ImageFloder> mImageFloderList = new ArrayList<ImageFloder>();
	private Context mContext;
	
	/**
	 * Holds the position of the last row whose header was tapped; -1 means no tap yet.
	 */
	private int clickMenuIndex=-1;//点击位置
	
	private int thumbnailWidth;
	private int thumbnailHeight;
	
	private LocalAlbumSelOnItemClickListener localAlbumSelListener;
	
	public LocalFolderListAdapter(Context _Context,LocalAlbumSelOnItemClickListener localAlbumSelListener, ArrayList<ImageFloder> mImageFloderList) {
		this.mContext = _Context;
		this.mImageFloderList = mImageFloderList;
		this.localAlbumSelListener=localAlbumSelListener;
	}

	/* 
	 * 得到数据条数
	 */
	@Override
	public int getCount() {
		return mImageFloderList == null ? 0 : mImageFloderList.size();
	}
	
	 
	@Override
	public Object getItem(int position) {
		// With no list this returns Integer 0 rather than null, so callers must check the type
		// before casting to ImageFloder.
		return mImageFloderList == null ? Integer.valueOf(0) : (Serializable) mImageFloderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mImageFloderList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ImageFloder imageFloder = mImageFloderList.get(position);
		final Hodler hodler;
		LocalAlbumListAdapter localAlbumListAdapter=null;
		boolean refresh=false;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_folder,null);
			hodler = new Hodler();
			
			hodler.localFolder=(TextView) convertView.findViewById(R.id.local_folder);
			hodler.localAlbumGrid=(MyGridView) convertView.findViewById(R.id.local_album);
			hodler.localAlbumMain=(LinearLayout) convertView.findViewById(R.id.local_album_main);
			
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler)convertView.getTag();
		}
		
		hodler.localFolder.setText(imageFloder.getDisplayName());
		
		// Flattens the folder in day order, skipping day lists that are null or empty: days
		// holding [3 images, none, 2 images] yield one list of 5 images.
		List<LocalImageInfo> localImageList=new ArrayList<LocalImageInfo>();
		
		if(imageFloder.getDayImagesList()!=null && imageFloder.getDayImagesList().size()>0){
			for(int i=0; i<imageFloder.getDayImagesList().size(); i++ ){
				
				if(imageFloder.getDayImagesList().get(i).getImageInfoList()!=null && imageFloder.getDayImagesList().get(i).getImageInfoList().size()>0){
					localImageList.addAll(imageFloder.getDayImagesList().get(i).getImageInfoList());
				}
				
			}
		}
		// The local adapter variable starts null on each call, so a new LocalAlbumListAdapter is
		// built and attached every time the row is bound, including recycled views; the grid
		// therefore shows this folder's images.
		if(localAlbumListAdapter == null) {
			refresh=false;
			localAlbumListAdapter=new LocalAlbumListAdapter(mContext, localAlbumSelListener, this, localImageList);
			hodler.localAlbumGrid.setAdapter(localAlbumListAdapter);
		}else{
			refresh=true;
		}
		
		
		if(refresh)
			localAlbumListAdapter.notifyDataSetChanged();

		// Reattached on every bind, so the captured position, folder and holder match the row a
		// recycled view now shows.
		hodler.localAlbumMain.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				
				clickMenuIndex=position;
				
				if(hodler.localAlbumGrid.isShown()){
					hodler.localAlbumGrid.setVisibility(View.GONE);
					// setCompoundDrawables uses the drawable's existing bounds, so they are set to
					// its minimum size first; otherwise the arrow would have no size.
					Drawable right=mContext.getResources().getDrawable(R.drawable.right2);
					right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
					hodler.localFolder.setCompoundDrawables(null, null, right, null);
				}else{
					// The grid only opens when the folder has at least one day list; otherwise it
					// stays hidden and the title keeps its current drawable.
					if(imageFloder.getDayImagesList()!=null && imageFloder.getDayImagesList().size()>0){
						hodler.localAlbumGrid.setVisibility(View.VISIBLE);
						hodler.localFolder.setCompoundDrawables(null, null, null, null);
					}else{
						hodler.localAlbumGrid.setVisibility(View.GONE);
					}
				}
				
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the three child views found on inflation; it is stored as the row's tag so recycled
	 * rows skip findViewById.
	 */
	private class Hodler{
		private TextView localFolder;
		private MyGridView localAlbumGrid;
		private LinearLayout localAlbumMain;
		
	}
	

	public LocalAlbumSelOnItemClickListener getLocalAlbumSelListener() {
		return localAlbumSelListener;
	}


	public void setLocalAlbumSelListener(
			LocalAlbumSelOnItemClickListener localAlbumSelListener) {
		this.localAlbumSelListener = localAlbumSelListener;
	}


	/**
	 * Supplied by the hosting screen; this adapter only forwards it to each folder's
	 * LocalAlbumListAdapter together with that folder's images.
	 */
	public interface LocalAlbumSelOnItemClickListener {
		void onItemLocalAlbumSelClickEvent(LocalImageInfo loacalImageInfo);
	}


	/**
	 * Called back by a child LocalAlbumListAdapter that received this adapter in its constructor;
	 * it redraws that child's grid and ignores a null argument.
	 */
	@Override
	public void onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter listAdapter) {
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
	}
	
}
