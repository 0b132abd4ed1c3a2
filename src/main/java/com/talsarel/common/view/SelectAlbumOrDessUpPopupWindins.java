package com.talsarel.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talsarel.R;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.index.grow.GrowBookListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The material (decoration) picker of the grow-book editor: one tab per label and a grid of the
 * label's material thumbnails. A tap loads the material's bitmap and hands it with its url to
 * embedDecodeShape; closing the popup calls dimssListener.
 */
public class SelectAlbumOrDessUpPopupWindins extends PopupWindow {

	/** Relative material paths live on the grow-book static host. */
	private static final String STATIC_HOST = "http://static.growbook.example";

	private Activity mActivity;
	private GrowBookListener mListener;
	private HashMap<String, ArrayList<String>> mMaterialMap;
	private List<String> mLabels = new ArrayList<String>();
	private List<String> mCurrentImages = new ArrayList<String>();
	private int mWhichStyle;
	private int mSelectedLabel = 0;

	private LinearLayout mLabelLayout;
	private MaterialAdapter mAdapter;

	public SelectAlbumOrDessUpPopupWindins(Activity activity, GrowBookListener listener,
			HashMap<String, ArrayList<String>> map) {
		super(activity);
		this.mActivity = activity;
		this.mListener = listener;
		View rootView = View.inflate(activity, R.layout.view_select_album_or_dessup, null);
		mLabelLayout = (LinearLayout) rootView.findViewById(R.id.ll_material_labels);
		GridView gridView = (GridView) rootView.findViewById(R.id.gv_material);
		mAdapter = new MaterialAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				embed(mCurrentImages.get(position));
			}
		});
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mListener.dimssListener();
			}
		});
		setData(0, map);
	}

	public void setData(int whichStyle, HashMap<String, ArrayList<String>> map) {
		this.mWhichStyle = whichStyle;
		this.mMaterialMap = map;
		mLabels.clear();
		if (map != null) {
			mLabels.addAll(map.keySet());
		}
		if (mSelectedLabel >= mLabels.size()) {
			mSelectedLabel = 0;
		}
		buildLabels();
		selectLabel(mSelectedLabel);
	}

	private void buildLabels() {
		mLabelLayout.removeAllViews();
		for (int i = 0; i < mLabels.size(); i++) {
			final int index = i;
			TextView label = new TextView(mActivity);
			label.setText(mLabels.get(i));
			label.setGravity(Gravity.CENTER);
			int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
			label.setPadding(padding, padding / 2, padding, padding / 2);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectLabel(index);
				}
			});
			mLabelLayout.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void selectLabel(int index) {
		mSelectedLabel = index;
		mCurrentImages.clear();
		if (index < mLabels.size() && mMaterialMap.get(mLabels.get(index)) != null) {
			mCurrentImages.addAll(mMaterialMap.get(mLabels.get(index)));
		}
		for (int i = 0; i < mLabelLayout.getChildCount(); i++) {
			TextView label = (TextView) mLabelLayout.getChildAt(i);
			label.setTextColor(mActivity.getResources().getColor(
					i == index ? R.color.material_label_selected : R.color.material_label_normal));
		}
		mAdapter.notifyDataSetChanged();
	}

	private static String fullUrl(String url) {
		if (url != null && !url.startsWith("http")) {
			return STATIC_HOST + url;
		}
		return url;
	}

	private void embed(final String url) {
		ImageLoader.getInstance().loadImage(fullUrl(url), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					mListener.embedDecodeShape(loadedImage, url);
				}
			}
		});
	}

	private class MaterialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCurrentImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mCurrentImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new SquaredImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView = (ImageView) convertView;
			}
			ImageLoaderUtils.displayImage(fullUrl(mCurrentImages.get(position)), imageView);
			return imageView;
		}
	}
}
