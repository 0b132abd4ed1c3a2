package com.talsarel.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;

/**
 * Screen size, dp conversion (see OtherUtils), bitmap rotation and loading a server picture into
 * an ImageView of a given size.
 */
public class UIUtil {

	public static int getScreenWidth(Context context) {
		return OtherUtils.getDisplay(context)[0];
	}

	public static int getsScreenHeight(Context context) {
		return OtherUtils.getDisplay(context)[1];
	}

	/** {width, height} of the screen in px; see OtherUtils.getDisplay. */
	public static int[] getDisplay(Context context) {
		return OtherUtils.getDisplay(context);
	}

	public static int dip2px(Context context, float dpValue) {
		return OtherUtils.dip2px(context, dpValue);
	}

	/**
	 * A new bitmap, turned clockwise by degree (the given one is left as it is); the bitmap itself
	 * when degree is 0 or it is null.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Sizes the ImageView to width x height px and loads url into it. Once the picture is there,
	 * the container that holds the ImageView (may be null) is laid out again.
	 */
	public static void loadNetPic(ImageView imageView, int width, int height, String url,
			final View container) {
		if (imageView == null) {
			return;
		}
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			imageView.setLayoutParams(params);
		}
		ImageLoaderUtils.displayImage(url, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (container != null) {
					container.requestLayout();
				}
			}
		});
	}
}
