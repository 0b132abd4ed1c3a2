/*
 * Binds the thumbnail cells of one grid for a dynamic post, sizing each cell from the screen width
 * and the number of cells. imgUriLs holds the thumbnails shown in this grid and totalImgUriLs
 * holds all full picture paths of the post. Both must be set before getView runs, together with
 * tid, the flag and the video cover path. A path containing ".mp4" gets a play overlay that opens
 * the video. A tap on a cell opens PictureBrowserActivity with the post's full picture list and
 * the matching start index. When tid is positive, paths get the media host prefix; otherwise they
 * are used as given.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonDynamicGridAdapter extends BaseAdapter {

	private Context mContext;
	private String[] imgUriLs;
	private int tid;
	private RelativeLayout.LayoutParams lp;
	/**
	 * Screen size from UIUtil.getDisplay, read once in the constructor; index 0 is the width used
	 * for cell sizing.
	 */
	private int[] size;// 屏幕宽、高
	// 展示标志位
	private String currentCountFlag = "0";
	private String[] totalImgUriLs;
	/**
	 * Cover image for a video when tid is not positive; it is used in place of a host-prefixed
	 * thumbnail.
	 */
	private String videopicPath ="";

	public PersonDynamicGridAdapter(Context context) {
		this.mContext = context;
		this.size = UIUtil.getDisplay(context);
	}

	@Override
	public int getCount() {
		int ret = imgUriLs == null ? 0 : imgUriLs.length;
		// Shows at most four cells: three stay three, and five or more become four.
		ret = ret > 3 ? 4 : ret;
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return imgUriLs == null ? 0 : imgUriLs[position];
	}

	@Override
	public long getItemId(int position) {
		return imgUriLs == null ? 0 : position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler = null;
		// Indexes both arrays by the same position, so totalImgUriLs must be at least as long as
		// this grid's position range.
		final String path = totalImgUriLs[position];
		final String thumbPath = imgUriLs[position];
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_image_no_round, null);
			hodler = new Hodler();
			hodler.classDynamicImageView = (ImageView) convertView.findViewById(R.id.imageView);
			hodler.videoPlay=(RoundImageView) convertView.findViewById(R.id.video_play);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		int tempWidth = 0;
		if (getCount() == 1) {
			// For a 1080-pixel width, one cell gets (1080-216-6)/2 = 429 pixels, while two cells
			// or three cells with flag "0" get 864/3-6 = 282 pixels.
			tempWidth = (size[0] - size[0] / 5 - 6) / 2;
		} else if (getCount() == 2) {
			tempWidth = (size[0] - size[0] / 5) / 3 - 6;
		} else if (getCount() == 3
				&& "0".equals(currentCountFlag)) {
			tempWidth = (size[0] - size[0] / 5) / 3 - 6;
		} else if (getCount() == 3
				&& "1".equals(currentCountFlag)) {
			// Three cells with flag "1" and four cells share the narrow width: (1080-216-6)/4-4 =
			// 210 for a 1080-pixel screen.
			tempWidth = (size[0] - size[0] / 5 - 6) / 4 - 4;
		} else if (getCount() == 4) {
			tempWidth = (size[0] - size[0] / 5 - 6) / 4 - 4;
		}
		// Width and height are set on each bind because recycled cells may come from a grid with a
		// different count; the height is one pixel taller than the width.
		hodler.classDynamicImageView.getLayoutParams().width = tempWidth;
		hodler.classDynamicImageView.getLayoutParams().height = tempWidth + 1;
		
		// lastIndexOf returns -1 when ".mp4" is absent, so a path without it is shown as a plain
		// image and the play overlay is hidden.
		if (path != null && path.lastIndexOf(".mp4") < 0) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			String uri = "http://static.media.example" + thumbPath;
			hodler.classDynamicImageView.setTag(uri);
			ImageLoaderUtils.displayRoundImage(uri, hodler.classDynamicImageView,
					new AnimateFirstDisplayListener());
			hodler.videoPlay.setVisibility(View.GONE);
		} else if (path != null && path.lastIndexOf(".mp4") > -1) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			hodler.videoPlay.setVisibility(View.VISIBLE);
			String uri = "";
			 // A positive tid loads the thumbnail from the media host; otherwise the cover path is
			 // used, and an empty uri results if both are missing.
			 if(tid > 0){
				 uri = "http://static.media.example" + thumbPath;
			 }else if(videopicPath != null){
				 uri = videopicPath;
			 }
			hodler.classDynamicImageView.setTag(uri);
			ImageLoaderUtils.displayRoundImage(uri, hodler.classDynamicImageView,
					new AnimateFirstDisplayListener());
			// Opens the full video path with ACTION_VIEW and type video/mp4, so any installed
			// player can handle it.
			hodler.videoPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String videopath = "http://static.media.example" + path;
					Uri uri = Uri.parse(videopath);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,"video/mp4");
					mContext.startActivity(intent);
				}
			});
		} else {
			hodler.classDynamicImageView.setVisibility(View.GONE);
			hodler.videoPlay.setVisibility(View.GONE);
		}
		
		hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties a static list shared through Cache before opening the browser.
				Cache.sChosenLocalImageInfoList.clear();
				// Every path becomes a PhotoInfo of type "1" for a video or type "0" for an image.
				if (totalImgUriLs != null && totalImgUriLs.length > 0) {
					AlbumInfo albumInfo = new AlbumInfo();
					List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
					PhotoInfo potoInfo;
					for (int i = 0; i < totalImgUriLs.length; i++) {
						potoInfo = new PhotoInfo();
						if (tid > 0) {
							if(totalImgUriLs[i].indexOf(".mp4") > -1){
								String videopath = totalImgUriLs[i];
								potoInfo.setPhoto_path("http://static.media.example" + thumbPath);
								potoInfo.setPhoto_thumb("http://static.media.example" + videopath);
								potoInfo.setType("1");
								photoInfoList.add(potoInfo);
							}else{
								potoInfo.setPhoto_path("http://static.media.example"
										+ totalImgUriLs[i]);
								potoInfo.setPhoto_thumb("http://static.media.example"
										+ totalImgUriLs[i]);
								potoInfo.setType("0");
								photoInfoList.add(potoInfo);
							}
						}else{
							if(totalImgUriLs[i].indexOf(".mp4") > -1){
								potoInfo.setPhoto_path(videopicPath);
								potoInfo.setPhoto_thumb(videopicPath);
								potoInfo.setType("1");
							}else{
								potoInfo.setPhoto_path(totalImgUriLs[i]);
								potoInfo.setPhoto_thumb(totalImgUriLs[i]);
								potoInfo.setType("0");
							}
							photoInfoList.add(potoInfo);
						}
					}
					albumInfo.setPhoto(photoInfoList);
					Intent intent = new Intent(mContext,
							PictureBrowserActivity.class);
					intent.putExtra("intent_data_pictures", albumInfo);
					/*
					 * 只显示部分图片
					 * 第一种情况：　总图片显示0张　部分显示0张
					 * 第二种情况： 总图片显示超过３张　部分图片显示1张 直接显示
					 * 第三中情况： 总图片显示超过３张　部分图片显示２张或３张 需要＋１
					 * */
					int index = 0;
					// With five pictures, a tap on the first grid's only cell gives index 0, and a
					// tap at position 2 of the second grid gives 2+1 = 3, the fourth picture.
					if (totalImgUriLs != null && totalImgUriLs.length > 3
							&& imgUriLs.length == 1) {//如果图片数目超过３张，而显示部分（第一张）只有一张
						index = position;
					} else if (totalImgUriLs != null && totalImgUriLs.length > 3
							&& imgUriLs.length > 1) {//如果图片数目超过３张，而显示部分（第一张）多于一张
						index = position + 1;
					}else if(totalImgUriLs != null && totalImgUriLs.length <= 3){//总图片不超过３张
						index = position;
					}
					intent.putExtra("intent_data_index", index);
					// Opens the browser in view-only mode.
					intent.putExtra("IS_DELETE", false);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	public String[] getImgUriLs() {
		return imgUriLs;
	}

	public void setImgUriLs(String[] imgUriLs) {
		this.imgUriLs = imgUriLs;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCurrentCountFlag() {
		return currentCountFlag;
	}

	public void setCurrentCountFlag(String currentCountFlag) {
		this.currentCountFlag = currentCountFlag;
	}

	public String[] getTotalImgUriLs() {
		return totalImgUriLs;
	}

	public void setTotalImgUriLs(String[] totalImgUriLs) {
		this.totalImgUriLs = totalImgUriLs;
	}

	public String getVideopicPath() {
		return videopicPath;
	}

	public void setVideopicPath(String videopicPath) {
		this.videopicPath = videopicPath;
	}

	/**
	 * Caches the image view and the play overlay for recycled cells.
	 */
	private class Hodler {
		private ImageView classDynamicImageView;
		private RoundImageView videoPlay;
	}


}
