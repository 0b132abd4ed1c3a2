/*
 * Shows a list of photo and video items as ViewPager pages, using one view per item that the
 * constructor inflates and keeps in mViewList by position. instantiateItem and destroyItem only
 * attach and detach those fixed views. setPrimaryItem does the real work for whichever page the
 * pager makes current: it chooses the path to display, shows or hides the play badge, and starts
 * the load. Because the views are built once from the list's size, imgList must never hold more
 * items than mViewList.
 */
package com.talsarel.common;

import android.app.Activity;
import android.content.Intent;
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

import com.talsarel.R;
import com.talsarel.add.MediaAsync;
import com.talsarel.add.VideoLoadAsync;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgPagerAdapter extends PagerAdapter {
	private final static String TAG = ImgPagerAdapter.class.getSimpleName();
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<? extends PhotoInfo> imgList;
	/**
	 * Holds one page per item, where index i is always the page for imgList item i; pages are kept
	 * and reused, never recycled.
	 */
	private List<View> mViewList = new ArrayList<View>();

	public ImgPagerAdapter(Activity activity, ViewPager _mViewPager,
			List<? extends PhotoInfo> _imgList) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		imgList = _imgList;
		// Builds every page up front, so the view count grows with the list, and an empty list
		// gives a pager with no pages.
		for (int i = 0; i < imgList.size(); i++) {
			mViewList.add(setView());
		}
		imgList = _imgList;
	}

	private class ViewHolder {
		ImageView picImageView;
		ProgressBar loadImgProgressBar;
	}

	/**
	 * 必须要重写该方法
	 */
	@Override
	public int getCount() {
		return imgList.size();
	}

	/**
	 * 是否该使用缓存
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.v(TAG, "--- isViewFromObject ---");
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough to match a view to its page.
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
	public void setPrimaryItem(View container, int position, Object object) {
		Log.v(TAG, "--- setPrimaryItem ---");
		// ViewPager calls this for the current page, so images load lazily as each page becomes
		// primary, and a load is started again on every call.
		final PhotoInfo image = imgList.get(position);
		RelativeLayout parentFrameLayout = (RelativeLayout) mViewList.get(position);
		final ImageView picImageView = (ImageView) parentFrameLayout.findViewById(R.id.img_pic);
		final ProgressBar loadImgProgressBar = (ProgressBar) parentFrameLayout.findViewById(R.id.progress_load_img);
		final ImageView video_icon = (ImageView) parentFrameLayout.findViewById(R.id.video_icon);
		String tempImgPath;
		String type;
		type = image.getType();
		// A type of null or "0" marks a still image, which shows its own path without a badge;
		// every other type takes the video or grow-book branch.
		if (image.getType() == null || image.getType().equals("0")) {// 如果是0类型说明是图片直接跳转页面
			tempImgPath = image.getPhoto_path();
			video_icon.setVisibility(View.GONE);
		} else {
			if (!image.getIsGrowBook()) {// 如果是视频文件
				if (!image.getIsLocal()) {
					// A remote video whose path is a URL or a server-relative /original path shows
					// its thumbnail, since the path is the video itself; for example,
					// "/original/a.mp4" displays getPhoto_thumb().
					if (image.getPhoto_path().startsWith("http") || image.getPhoto_path().startsWith("/original")) {
						tempImgPath = image.getPhoto_thumb();
					} else {
						tempImgPath = image.getPhoto_path();
					}
				} else {
					tempImgPath = image.getPhoto_path();
				}
				
				video_icon.setVisibility(View.VISIBLE);

			} else {
				// Grow-book entries display their photo path and keep the badge hidden.
				tempImgPath = image.getPhoto_path();
				video_icon.setVisibility(View.GONE);

			}
			video_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A server-relative /original path gets the media host, as PicPagerAdapter plays it.
					String path = image.getPhoto_path();
					Uri uri = Uri.parse(path.startsWith("/original") ? "http://static.media.example" + path : path);
					intent.setDataAndType(uri, "video/mp4");
					mActivity.startActivity(intent);
				}
			});
		}

		final String imgPathString = tempImgPath;
		// Tags the view with the path it was asked to show for this call.
		picImageView.setTag(imgPathString);
		AnimateFirstDisplayListener animate = new AnimateFirstDisplayListener();
		animate.setLoadImgProgressBar(loadImgProgressBar);

		// Image items always go through the image loader with the spinner visible, and the
		// listener is handed the spinner.
		if (image.getType() == null || image.getType().equals("0")) {
			loadImgProgressBar.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayDrawableImage(imgPathString, picImageView, animate);
		} else if (imgPathString != null && !"".equals(imgPathString)) {
			// For non-image items, remote paths load like images. Any other non-empty path goes to
			// VideoLoadAsync on MediaAsync's pool, sized to the screen width and without a
			// spinner. A null or empty path loads nothing.
			if (imgPathString.startsWith("http") || imgPathString.startsWith("/original")) {
				loadImgProgressBar.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayDrawableImage(imgPathString, picImageView, animate);
			} else {
				loadImgProgressBar.setVisibility(View.GONE);
				new VideoLoadAsync(mActivity, picImageView, false, UIUtil.getScreenWidth(mActivity)).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[] { imgPathString });
			}
		}
	}

	/**
	 * 销毁页面
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Only detaches the view; it stays in mViewList and is re-added when the page is
		// instantiated again.
		Log.v(TAG, "--- destroyItem ---");
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * 初始化界面
	 */
	private View setView() {
		// Inflates one page with no parent, because the pager attaches it later, and clears its
		// image so the page starts blank.
		ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.item_babyplay_img_browser_only, null);
		holder.picImageView = (ImageView) view.findViewById(R.id.img_pic);
		holder.loadImgProgressBar = (ProgressBar) view.findViewById(R.id.progress_load_img);
		holder.picImageView.setImageBitmap(null);
		return view;
	}
}
