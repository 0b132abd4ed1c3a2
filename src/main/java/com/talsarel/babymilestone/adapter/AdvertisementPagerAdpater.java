/*
 * Builds one pager page per advertisement when the adapter is created, and hands the stored pages
 * to a ViewPager. The constructor calls setView for each entry, so mViewList and
 * advertisementInfoList share indices. Each page inflates a zoomable image view and starts loading
 * the advertisement picture from the network, with a progress bar tied to the load listener.
 * instantiateItem attaches the stored page and sets a click that opens MyWebViewActivity with the
 * advertisement URL under the extra key "URL". destroyItem detaches the page again.
 */
package com.talsarel.babymilestone.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AdvertisementInfo;
import com.talsarel.common.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementPagerAdpater extends PagerAdapter {

	private Context context;
	/**
	 * Pages are built once and reused on every instantiate and destroy, not inflated again.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private List<AdvertisementInfo> advertisementInfoList;

	public AdvertisementPagerAdpater(Context context, List<AdvertisementInfo> advertisementInfoList) {
		this.context = context;
		this.advertisementInfoList = advertisementInfoList;
		// Eager build: with 5 ads, five views are inflated and start loading their pictures at
		// once, before any page is shown.
		for (int i = 0; i < advertisementInfoList.size(); i++) {
			mViewList.add(setView(i));
		}
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 pages.
		int pagers = 0;
		if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
			pagers = advertisementInfoList.size();
		}
		return pagers;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
			View view = mViewList.get(position);
			// The listener is set again each time the page is instantiated, replacing the earlier
			// one on the same view.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.e("xl", "xl:arrive here.");
					// The animation runs on the whole pager container, not on the clicked page.
					PreferencesHelper.startAlphaAnimIn(container);
					AdvertisementInfo advertisementInfo = advertisementInfoList.get(position);
					Intent i = new Intent(context, MyWebViewActivity.class);
					// A failure while reading the URL or starting the activity is only logged, and
					// the click does nothing further.
					try {
						String url = advertisementInfoList.get(position).getUrl();
						i.putExtra("URL", url);
						context.startActivity(i);

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		}
		((ViewPager) container).addView(mViewList.get(position));
		return mViewList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	private View setView(int pos) {
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.item_pic_browser, null);
		holder.picImageView = (TouchImageView) view.findViewById(R.id.img_pic);
		holder.loadImgProgressBar = (ProgressBar) view.findViewById(R.id.progress_load_img);
		// The MATRIX scale type lets the image be placed by the view's image matrix rather than by
		// a fixed fit.
		holder.picImageView.setScaleType(ImageView.ScaleType.MATRIX);
		AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
		animateFirstDisplayListener.setLoadImgProgressBar(holder.loadImgProgressBar);
		ImageLoaderUtils.displayNetImage(advertisementInfoList.get(pos).getPicture(), holder.picImageView,
				animateFirstDisplayListener);
		return view;
	}

	/**
	 * Used only inside setView; it is never stored as a tag on the view.
	 */
	private class ViewHolder {
		ImageView picImageView;
		ProgressBar loadImgProgressBar;
	}
}
