package com.talsarel.common.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talsarel.R;
import com.talsarel.common.imageLoader.ImageLoaderUtils;

import java.io.File;

/**
 * Shows a local picture or a server picture in an ImageView off the UI thread, through the
 * image loader (see ImageLoaderUtils for the same path rules). A requested size of 0,0 means the
 * picture's natural size; otherwise it is decoded down to about that size. With a local cache dir
 * set, each server picture is also kept there under a name made from its URL and is shown from
 * there next time.
 */
public class AsyncImageDisplayManager {

	/** Told when a picture has been shown. */
	public interface ImageCallback {
		void onImageLoaded(ImageView imageView, Bitmap bitmap);
	}

	private String localCacheDir;

	public void setLocalCacheDir(String localCacheDir) {
		this.localCacheDir = localCacheDir;
	}

	public void displayImage(final ImageView imageView, String path, int reqWidth, int reqHeight,
			final ImageCallback callback) {
		if (imageView == null || path == null || "".equals(path)) {
			return;
		}
		String uri;
		File localFile = new File(path);
		if (localFile.exists()) {
			uri = "file://" + path;
		} else if (path.startsWith("file://") || path.startsWith("drawable://")) {
			uri = path;
		} else {
			if (!path.startsWith("http")) {
				path = "http://img.example" + path;
			}
			uri = path;
			File cached = getLocalCacheFile(path);
			if (cached != null && cached.exists()) {
				uri = "file://" + cached.getAbsolutePath();
			}
		}
		final String netUrl = uri.startsWith("http") ? uri : null;

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.load_failed_bit)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageSize targetSize = null;
		if (reqWidth > 0 && reqHeight > 0) {
			targetSize = new ImageSize(reqWidth, reqHeight);
		}
		SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (netUrl != null) {
					keepInLocalCache(netUrl);
				}
				if (callback != null) {
					callback.onImageLoaded(imageView, loadedImage);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
		};
		try {
			ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options,
					targetSize, listener, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file a server picture is kept in under the local cache dir, or null without one.
	 */
	private File getLocalCacheFile(String url) {
		if (localCacheDir == null || "".equals(localCacheDir)) {
			return null;
		}
		return new File(localCacheDir, "img_" + Integer.toHexString(url.hashCode()) + "_"
				+ url.length());
	}

	/**
	 * Copies the downloaded file from the image loader's disk cache into the local cache dir, off
	 * the UI thread.
	 */
	private void keepInLocalCache(final String url) {
		final File target = getLocalCacheFile(url);
		if (target == null || target.exists()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File downloaded = ImageLoaderUtils.getDiskCacheFile(url);
					if (downloaded != null && downloaded.exists()) {
						FileUtils.copyFile(downloaded, target.getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
