/*
 * Feeds a grid of video thumbnails from a list of VideoParmRo. Each item's image path is loaded
 * into a square tile, sized so that three tiles fit across the screen. Every tile has a play
 * button, and a click on it goes to the DynamicClassVideoOpenLocalOnItemClickListener given to the
 * constructor, with no row information passed along. The list and the listener can both be swapped
 * through setters.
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
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.ro.VideoParmRo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class ClassVideoAddAdapter extends BaseAdapter {
	private Context mContext;
	private int thumbnailWidth;
	private int thumbnailHeight;
	/**
	 * Reassigned on every getView call, so it holds the holder of the most recently bound row.
	 */
	private ViewHolder holder;

	private DynamicClassVideoOpenLocalOnItemClickListener localVideo;
	private static final String TAG = ClassVideoAddAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	private List<VideoParmRo> videoList;

	public ClassVideoAddAdapter(Context _context, DynamicClassVideoOpenLocalOnItemClickListener localVideo,
			List<VideoParmRo> videoList) {
		// assigning data
		this.mContext = _context;
		inflater = LayoutInflater.from(mContext);
		// The cast requires an Activity context; the full screen width is kept here and split into
		// tiles in getView.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
		thumbnailHeight = thumbnailWidth;
		this.localVideo = localVideo;
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList == null ? null : videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return videoList == null ? 0 : position;
	}

	public DynamicClassVideoOpenLocalOnItemClickListener getLocalVideo() {
		return localVideo;
	}

	public void setLocalVideo(DynamicClassVideoOpenLocalOnItemClickListener localVideo) {
		this.localVideo = localVideo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.v(TAG, "--- getView :" + position);

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_video_play, null);
			holder.videoImg = (ImageView) convertView.findViewById(R.id.img_video_pic);
			holder.videoPlay = (RoundImageView) convertView.findViewById(R.id.video_play);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// three thumbnails per row, minus 20dp of padding
		int tempWidth = (thumbnailWidth-OtherUtils.dip2px(mContext, 20))/3;
		// Example: a 1080 px screen at density 3 turns 20 dp into 60 px, so each tile is (1080 -
		// 60) / 3 = 340 px square.
		holder.videoImg.getLayoutParams().width = tempWidth;
		holder.videoImg.getLayoutParams().height = tempWidth;
		videoList.get(position).getNetPicFlag();
		videoList.get(position).getMileFlag();
		// Only the image path decides what the tile shows.
		String uri = videoList.get(position).getImgPath();
		ImageLoaderUtils.displayDrawableImage(uri, holder.videoImg, new AnimateFirstDisplayListener());

		// A new listener is attached on every bind; localVideo is called without a null check, so
		// it must be set before any play button is clicked.
		holder.videoPlay.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {
				localVideo.onItemDynamicClassVideoOpenLocalClickEvent();
				System.out.println("test");
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView videoImg;
		RoundImageView videoPlay;
	}

	/**
	 * Called when any tile's play button is clicked; the call carries no position, so all tiles
	 * trigger the same action.
	 */
	public interface DynamicClassVideoOpenLocalOnItemClickListener {
		public void onItemDynamicClassVideoOpenLocalClickEvent();
	}

	public List<VideoParmRo> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoParmRo> videoList) {
		this.videoList = videoList;
	}

}
