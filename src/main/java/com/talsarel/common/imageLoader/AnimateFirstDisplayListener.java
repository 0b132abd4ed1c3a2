package com.talsarel.common.imageLoader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Image-loading listener that fades an image in the first time its URI is shown (later displays of
 * the same URI appear at once), and optionally drives a progress bar: shown while loading, hidden
 * when the load completes, fails or is cancelled.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/** URIs already shown once in this process. */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	private ProgressBar loadImgProgressBar;

	public void setLoadImgProgressBar(ProgressBar loadImgProgressBar) {
		this.loadImgProgressBar = loadImgProgressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (loadImgProgressBar != null) {
			loadImgProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		hideProgressBar();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		hideProgressBar();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		hideProgressBar();
		if (loadedImage != null && view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	private void hideProgressBar() {
		if (loadImgProgressBar != null) {
			loadImgProgressBar.setVisibility(View.GONE);
		}
	}
}
