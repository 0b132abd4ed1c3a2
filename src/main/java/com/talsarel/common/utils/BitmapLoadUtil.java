package com.talsarel.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsarel.constant.Constant;

import java.io.File;

/**
 * Decoding pictures for the grow-book editor without loading more pixels than needed.
 */
public class BitmapLoadUtil {

	/**
	 * Reads only the size of the picture at path (outWidth, outHeight); null when there is no such
	 * file.
	 */
	public static BitmapFactory.Options decodeOption(String path) {
		if (path == null || "".equals(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/**
	 * Decodes the picture at path. With scale, a picture wider than targetWidth is sub-sampled by
	 * the largest power of two that keeps it at least targetWidth wide. bounds is the result of
	 * decodeOption for the same path (read again when null).
	 */
	public static Bitmap decodeOptionsBitmap(String path, boolean scale, int targetWidth,
			BitmapFactory.Options bounds) {
		if (bounds == null) {
			bounds = decodeOption(path);
			if (bounds == null) {
				return null;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale ? sampleSize(bounds.outWidth, targetWidth) : 1;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes the picture at path; with scale, sub-sampled so that it stays at least maxWidth wide
	 * (see decodeOptionsBitmap). null when the file is missing or cannot be decoded.
	 */
	public static Bitmap decodeUriAsBitmap(String path, boolean scale, int maxWidth) {
		return decodeOptionsBitmap(path, scale, maxWidth, null);
	}

	/**
	 * An empty, drawable bitmap the size of a saved grow-book page (800 x 1280).
	 */
	public static Bitmap getCanvasBitmap(Activity activity) {
		return Bitmap.createBitmap(Constant.TEMPLATE_SAVE_WIDTH, Constant.TEMPLATE_SAVE_HEIGHT,
				Bitmap.Config.ARGB_8888);
	}

	private static int sampleSize(int width, int targetWidth) {
		int sample = 1;
		if (targetWidth <= 0 || width <= 0) {
			return sample;
		}
		while (width / (sample * 2) >= targetWidth) {
			sample *= 2;
		}
		return sample;
	}
}
