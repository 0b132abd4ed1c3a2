package com.talsarel.common.imageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talsarel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class ImageLoaderUtils {
	/**
	 * Shows an image with caller-chosen drawable ids for the loading, empty-URI and failure
	 * states; a null URL does nothing and leaves the view as it was.
	 */
	public static void displayImage(String ImgUrl, ImageView imageView,
			int imgLoading, int imgEmpty, int imgLoadFail) {
		try {
			if (null != ImgUrl) {
				File file = new File(ImgUrl);
				if (file.exists()) {
					ImgUrl = "file://" + ImgUrl;
				} else if (!ImgUrl.startsWith("http")) {
					// The host prefix ends without a slash, so relative server paths are expected
					// to begin with "/": "/original/x.jpg" becomes the prefix followed by
					// "/original/x.jpg". Strings already starting with "http", including "https",
					// pass unchanged.
					ImgUrl = "http://img.example" + ImgUrl;
				}
				// resetViewBeforeLoading(true) clears the view before loading, so a recycled view
				// does not briefly show its previous image; RGB_565 stores 2 bytes per pixel
				// instead of 4 for ARGB_8888 and drops alpha.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(imgLoading)
						.showImageForEmptyUri(imgEmpty)
						.showImageOnFail(imgLoadFail)
						.resetViewBeforeLoading(true).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				// The load runs asynchronously; this call returns before the image appears.
				ImageLoader.getInstance().displayImage(ImgUrl, imageView,
						options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same resolution and options as the five-argument displayImage, but the listener also
	 * receives the loader's start, complete, fail and cancel callbacks.
	 */
	public static void displayImageWithListener(String ImgUrl,
			ImageView imageView, int imgLoading, int imgEmpty, int imgLoadFail,
			ImageLoadingListener listenner) {
		try {
			if (null != ImgUrl) {
				File file = new File(ImgUrl);
				if (file.exists()) {
					ImgUrl = "file://" + ImgUrl;
				} else if (!ImgUrl.startsWith("http")) {
					ImgUrl = "http://img.example" + ImgUrl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(imgLoading)
						.showImageForEmptyUri(imgEmpty)
						.showImageOnFail(imgLoadFail)
						.resetViewBeforeLoading(true).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(ImgUrl, imageView,
						options, listenner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Skips the local-file check, so any string not starting with "http", even a local path, gets
	 * the host prefix; the placeholders are fixed app drawables and resetViewBeforeLoading is
	 * false.
	 */
	public static void displayNetImage(String netimgurl, ImageView imageView,
			ImageLoadingListener listenner) {
		// The null check sits outside the try, so a null URL returns without building options.
		if (null != netimgurl) {
			try {
				if (!netimgurl.startsWith("http")) {
					netimgurl = "http://img.example" + netimgurl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading_image)
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.load_failed_bit)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(netimgurl, imageView,
						options, listenner);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Same as displayNetImage except that s5_small is shown while loading, for an empty URI and on
	 * failure.
	 */
	public static void displayNetFaceImage(String netimgurl, ImageView imageView,
			ImageLoadingListener listenner) {
		if (null != netimgurl) {
			try {
				if (!netimgurl.startsWith("http")) {
					netimgurl = "http://img.example" + netimgurl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.s5_small)
						.showImageForEmptyUri(R.drawable.s5_small)
						.showImageOnFail(R.drawable.s5_small)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(netimgurl, imageView,
						options, listenner);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Two-argument variant: loading_image serves for both loading and empty URI, load_failed_bit
	 * on failure, with no listener.
	 */
	public static void displayImage(String netimgurl, ImageView img) {

		try {
			if (null != netimgurl) {
				File file = new File(netimgurl);
				if (file.exists()) {
					netimgurl = "file://" + netimgurl;
				} else if (!netimgurl.startsWith("http")) {
					netimgurl = "http://img.example" + netimgurl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading_image)
						.showImageForEmptyUri(R.drawable.loading_image)
						.showImageOnFail(R.drawable.load_failed_bit)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(netimgurl, img, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void displayImageNoAniaml(String file, ImageView imv) {
		try {
			if (null != file) {
				if (file.startsWith("http")
						|| file.startsWith("/original")) {
					// Only the "/original" strings reach this prefixing; "http" ones are already
					// complete.
					if (!file.startsWith("http")) {
						file = "http://img.example" + file;
					}
				} else if (!file.contains("drawable://")){
					file = "file://" + file;
				}
				// With no loading placeholder and resetViewBeforeLoading(true) the view stays
				// blank while loading, and cacheInMemory(false) means each display decodes again
				// from the disk cache or source.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.load_failed_bit)
						.resetViewBeforeLoading(true).cacheInMemory(false)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565) 
						.build();
				ImageLoader.getInstance().displayImage(file, imv, options);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}
	
	/**
	 * Resolves the path like displayImage but sets no loading placeholder, so only the empty-URI
	 * and failure drawables can appear before the result.
	 */
	public static void displayDrawableImage(String imageUrl,
			ImageView imageView, ImageLoadingListener listener) {
		try {
			if (null != imageUrl) {
				File file = new File(imageUrl);
				if (file.exists()) {
					 imageUrl = "file://" + imageUrl;
				} else if (!imageUrl.startsWith("http")) {
					 imageUrl =  "http://img.example"
									+ imageUrl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.load_failed_bit)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						options, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same options as displayDrawableImage; progressListener is also handed to the loader, which
	 * reports download progress to it.
	 */
	public static void displayProgressImage(String imageUrl,
			ImageView imageView,ImageLoadingListener listener ,ImageLoadingProgressListener progressListener) {
		try {
			if (null != imageUrl) {
				File file = new File(imageUrl);
				if (file.exists()) {
					 imageUrl = "file://" + imageUrl;
				} else if (!imageUrl.startsWith("http")) {
					 imageUrl =  "http://img.example"
									+ imageUrl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.load_failed_bit)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						options,listener, progressListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * ImageScaleType.NONE decodes the image at full size without subsampling, so large images take
	 * more memory than in the other helpers.
	 */
	public static void displayImage(String imageUrl, ImageView imageView,
			ImageLoadingListener listener) {
		try {
			if (null != imageUrl) {
				File file = new File(imageUrl);
				if (file.exists()) {
					 imageUrl = "file://" + imageUrl;
				} else if (!imageUrl.startsWith("http")) {
					 imageUrl =  "http://img.example"
									+ imageUrl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading_image)
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.load_failed_bit)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.NONE)
						.build();
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						options, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void displayRoundImage(String imageUrl, ImageView imageView,
			ImageLoadingListener listener) {
		try {
			if (null != imageUrl) {
				if (imageUrl.startsWith("http")
						|| imageUrl.startsWith("/original")) {
					if (!imageUrl.startsWith("http")) {
						imageUrl = "http://img.example" + imageUrl;
					}
				} else if (!imageUrl.contains("drawable://")) {
					imageUrl = "file://" + imageUrl;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.s5_small)
						.showImageOnFail(R.drawable.s5_small)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						options, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void displayLocalImage(String file, ImageView imv,
			ImageLoadingListener listener) {
		if (null != file) {
			try {
				file = "file://" + file;
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading_image) // 设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.loading_image)// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.loading_image) // 设置图片加载/解码过程中错误时候显示的图片
						.resetViewBeforeLoading(false) // 设置图片在加载前是否重置、复位
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true)  
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
						.build(); // 构建完成
				ImageLoader.getInstance()
						.displayImage(file, imv, options, listener); // 显示图片
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key must match the URI string given to displayImage, including any prefix these helpers
	 * added; the result is null if the lookup throws.
	 */
	public static File getDiskCacheFile(String file) {
		File diskCacheFile = null;
		try {
			diskCacheFile = ImageLoader.getInstance()
					.getDiskCache().get(file);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return diskCacheFile;
	}

	public static void displayImageOrVideo(String file, ImageView imv,
			ImageLoadingListener listener) {
		try {
			if (null != file) {
				File file1 = new File(file);
				if (file1.exists()) {
					 file = "file://" + file;
				} else if (!file.startsWith("http")) {
					 file =  "http://img.example"
									+ file;
				}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.moren)
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.load_failed_bit)
						.resetViewBeforeLoading(false).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(file, imv, options,
						listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the memory cache, keyed by the string as given; returns null if the lookup throws.
	 */
	public static Bitmap getMemoryCacheBitmap(String file) {
		Bitmap memoryCacheBitmap = null;
		try {
			// Bitmaps from displayImageNoAniaml are never placed here, since that method sets
			// cacheInMemory(false).
			memoryCacheBitmap = ImageLoader.getInstance()
					.getMemoryCache().get(file);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return memoryCacheBitmap;
	}
}
