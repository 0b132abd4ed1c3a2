/*
 * Pages through photo, video and grow-book items in a ViewPager, using zoomable TouchImageView
 * pages inflated once per item in the constructor. setPrimaryItem forwards each page's touch
 * callbacks to the host's listeners, chooses the path to show and loads it through
 * ImageLoaderUtils with a spinner and a percent counter. setData swaps in a new list and raises
 * isUpdateView. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged then rebuilds
 * every page: the next primary page drops its old bitmap, and once the new image loads it shows
 * the mask and clears the flag. Both listeners must be set before the user touches a page.
 */
package com.talsarel.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicPagerAdapter extends PagerAdapter {
	private final static String TAG = PicPagerAdapter.class.getSimpleName();
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<? extends PhotoInfo> imgList;
	private List<View> mViewList = new ArrayList<View>();
	private OnVideoClickLinstener onVideoClickLinstener;
	private GrowCreateRecord growCreateRecord;
	/**
	 * Raised by setData; while it is true, the next primary page is wiped before loading, and only
	 * a successful load clears it.
	 */
	private Boolean isUpdateView=false;

	public GrowCreateRecord getGrowCreateRecord() {
		return growCreateRecord;
	}

	public void setGrowCreateRecord(GrowCreateRecord growCreateRecord) {
		this.growCreateRecord = growCreateRecord;
	}

	/**
	 * Doesn't rebuild mViewList, so the new list must be no longer than the one given to the
	 * constructor.
	 */
	public void setData(List<? extends PhotoInfo> _imgList){
		this.imgList = _imgList;
		this.isUpdateView=true;
	}

	public PicPagerAdapter(Activity activity, ViewPager _mViewPager, List<? extends PhotoInfo> _imgList) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		imgList = _imgList;
		// Builds one page per item up front; page i is always mViewList.get(i).
		for (int i = 0; i < imgList.size(); i++) {
			mViewList.add(setView());
		}
		imgList = _imgList;
	}

	private class ViewHolder {
		TouchImageView picImageView;
		ProgressBar loadImgProgressBar;
		ImageView maskView;
		TextView tvProgress;
		RelativeLayout mainRelativeLayout;
	}

	public OnVideoClickLinstener getOnVideoClickLinstener() {
		return onVideoClickLinstener;
	}

	public void setOnVideoClickLinstener(OnVideoClickLinstener onVideoClickLinstener) {
		this.onVideoClickLinstener = onVideoClickLinstener;
	}

	/**
	 * Host-side handlers that receive the TouchImageView callbacks; potion is the position the
	 * view reports.
	 */
	public interface OnVideoClickLinstener {
		void onVideoClick(int potion);
		void onClickPhotoCollection(int potion);
		void onClickPhotoGarrey(int potion);
		void onVoiceClick(String Path);
		void onPhotoClick(int potion);
	}

	public interface OnImageClickLinstener {
		void onImageClick();
	}

	public OnImageClickLinstener onImageClickLinstener;

	public void setOnImageClickLinstener(OnImageClickLinstener _onImageClickLinstener) {
		onImageClickLinstener = _onImageClickLinstener;
	}

	/**
	 * 必须要重写该方法
	 */
	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as changed, so notifyDataSetChanged destroys and re-adds all pages
		// after setData.
		return POSITION_NONE;
	}

	/**
	 * 是否该使用缓存
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.v(TAG, "--- isViewFromObject ---");
		return view == object;
	}

	/**
	 * 在调用isViewFromObject之前，该方法会被调用
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d(TAG, "--- instantiateItem :" + position);
		((ViewPager) container).addView(mViewList.get(position), 0);
		return mViewList.get(position);
	}

	/**
	 * 设置主页面
	 */
	@Override
	public void setPrimaryItem(View container, final int position, Object object) {
		Log.v(TAG, "--- setPrimaryItem ---");
		// Called by ViewPager for the current page; all wiring and loading happen here, so each
		// call replaces the page's earlier listeners and starts a fresh load.
		final PhotoInfo image = imgList.get(position);
		RelativeLayout parentFrameLayout = (RelativeLayout) mViewList.get(position);
		final TouchImageView picImageView = (TouchImageView) parentFrameLayout.findViewById(R.id.img_pic);
		final ProgressBar loadImgProgressBar = (ProgressBar) parentFrameLayout.findViewById(R.id.progress_load_img);
		final ImageView video_icon = (ImageView) parentFrameLayout.findViewById(R.id.video_icon);
		final ImageView mskView = (ImageView) parentFrameLayout.findViewById(R.id.maskView);
		final TextView tvProgressNum=(TextView)parentFrameLayout.findViewById(R.id.tvProgressNum);
		// The photo tap goes to onImageClickLinstener and every other tap to
		// onVideoClickLinstener; neither is checked for null.
		picImageView.setVideoPlayOnItemClickListener(new TouchImageView.VideoPlayOnItemClickListener() {
			@Override
			public void onClickPhoto(int potion) {
				onImageClickLinstener.onImageClick();

			}


			@Override
			public void PlayVideo(int potion) {
				onVideoClickLinstener.onVideoClick(potion);
			}
			@Override
			public void playVoice(String Path) {
				onVideoClickLinstener.onVoiceClick(Path);
			}

			@Override
			public void onClickPhotoCollection(int potion) {
				onVideoClickLinstener.onClickPhotoCollection(potion);
			}

			@Override
			public void onClickGallery(int potion) {
				onVideoClickLinstener.onClickPhotoGarrey(potion);
			}
		});

		final String imgPathString;
		// A type of null or "0" marks a still image, which shows its own path without a badge.
		if (image.getType() == null || image.getType().equals("0")) {// 如果是0类型说明是图片直接跳转页面
			imgPathString = image.getPhoto_path();
			video_icon.setVisibility(View.GONE);
		} else {
			if (!image.getIsGrowBook()) {// 如果是视频文件
				// For a plain video both branches pick the thumbnail, so the thumbnail appears
				// whether or not the file exists locally.
				File file = new File(image.getPhoto_path());
				if (!file.exists()) { //本地图片不存在时,显示缩略图
					imgPathString = image.getPhoto_thumb();
				} else {
					imgPathString = image.getPhoto_thumb();
				}
				video_icon.setVisibility(View.VISIBLE);
			} else {
				// Grow-book pages pass their record to the view and show the photo path. The view
				// reports the gap around the scaled image, and the mask is inset by it: sx 40.7
				// and sy 120.2 give 40 px left and right and 120 px top and bottom after the int
				// casts.
				picImageView.setGrowCreateRecord(image.getGrowCreateRecord());
				imgPathString = image.getPhoto_path();
				video_icon.setVisibility(View.GONE);
				picImageView.setRedundanListener(new TouchImageView.RedundanListener() {
					@Override
					public void getRedundant(float sx, float sy) {
						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
						params.topMargin=(int) sy;
						params.leftMargin=(int) sx;
						params.rightMargin=(int) sx;
						params.bottomMargin=(int)sy;
						mskView.setLayoutParams(params);
						mskView.setBackgroundColor(mActivity.getResources().getColor(R.color.grow_album_bg));
					}
				});
			}
			// Grow-book videos are handed to the host by position; other videos open in an
			// external player.
			video_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (image.getIsGrowBook()) {//成长册-视频播放
						onVideoClickLinstener.onVideoClick(position);
					} else {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							File file = new File(image.getPhoto_path());		//根据本地文件路径
							Uri uri;
							if (file.exists()) {
								uri = Uri.parse("file://" + image.getPhoto_path());// 播放本地视频
							} else {//播放网络视频
								String newVideoPath = "";
								if (image.getPhoto_path().indexOf("http")>-1) {
									newVideoPath = image.getPhoto_path();
								} else {
									newVideoPath = "http://static.media.example"+image.getPhoto_path();
								}
								uri = Uri.parse(newVideoPath);
							}
								intent.setDataAndType(uri, "video/mp4");
								mActivity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mActivity, "手机没有找到视频播放器", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}

		picImageView.setTag(imgPathString);
		//	设置新的list集合后需要刷新界面缓存的数据重新显示
		if(isUpdateView){
			picImageView.setImageBitmap(null);
			picImageView.clearIcon();
		}

		ImageLoadingProgressListener imageLoadingProgressListener=new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Integer percent: 512 of 2048 bytes gives 25%. Multiplying before dividing keeps
				// partial progress from truncating to 0.
				tvProgressNum.setText(current*100/total+"%");
				// At 100% the counter is hidden and reset to "0%".
				if(current*100/total==100){
					tvProgressNum.setVisibility(View.GONE);
					tvProgressNum.setText("0%");
				}
			}
		};

		ImageLoadingListener imageLoadingListener=new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

				// The spinner and counter appear only while the network is available; offline they
				// stay hidden.
				if (NetworkHelper.isNetworkAvailable(mActivity)){
					loadImgProgressBar.setVisibility(View.VISIBLE);
					tvProgressNum.setVisibility(View.VISIBLE);
				}else{
					loadImgProgressBar.setVisibility(View.GONE);
					tvProgressNum.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadImgProgressBar.setVisibility(View.GONE);
				tvProgressNum.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loadImgProgressBar.setVisibility(View.GONE);
				tvProgressNum.setVisibility(View.GONE);
				loadImgProgressBar.setVisibility(View.GONE);
				// Only a non-null bitmap finishes a pending update: the mask appears, the view is
				// notified and isUpdateView goes false, so later pages load without being wiped.
				if(null!=loadedImage){
					picImageView.setImageBitmap(loadedImage);
					if(isUpdateView){
						mskView.setVisibility(View.VISIBLE);
						picImageView.notifianlData();
						isUpdateView=false;
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Cancelling hides only the spinner and leaves the percent counter as it was.
				loadImgProgressBar.setVisibility(View.GONE);
			}
		};

		// Images always use the progress loader. Other items use it only when their path isn't an
		// existing local file; an existing local file loads directly with the spinner hidden. A
		// null or empty non-image path loads nothing.
		if (image.getType() == null || image.getType().equals("0")) {
			ImageLoaderUtils.displayProgressImage(imgPathString, picImageView,imageLoadingListener,imageLoadingProgressListener);
		} else if (imgPathString != null && !"".equals(imgPathString)) {
			File file=new File(imgPathString);
			if (!file.exists()){
				ImageLoaderUtils.displayProgressImage(imgPathString, picImageView,imageLoadingListener,imageLoadingProgressListener);
			}else{
				loadImgProgressBar.setVisibility(View.GONE);
				ImageLoaderUtils.displayImage(imgPathString,picImageView);
			}
		}
	}

	/**
	 * 销毁页面
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Only detaches the view; the page stays in mViewList for the next time it is
		// instantiated.
		Log.v(TAG, "--- destroyItem ---");
		((ViewPager) container).removeView((View) object);
	}
	/**
	 * 初始化界面
	 */
	private View setView() {
		// Inflates one page without a parent, because instantiateItem attaches it, and starts it
		// with no bitmap.
		ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.item_pic_browser, null);
		holder.picImageView = (TouchImageView) view.findViewById(R.id.img_pic);
		holder.loadImgProgressBar = (ProgressBar) view.findViewById(R.id.progress_load_img);
		holder.maskView = (ImageView) view.findViewById(R.id.maskView);
		holder.tvProgress= (TextView) view.findViewById(R.id.tvProgressNum);
		holder.picImageView.setImageBitmap(null);
		return view;
	}
}
