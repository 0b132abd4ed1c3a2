package com.talsarel.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.talsarel.common.pojo.RecordTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of the teacher app: time stamps and file names, preparing photos for upload (size,
 * EXIF rotation) and the opening hours of the school cameras.
 */
public class TeacherOperateUtil {

	/**
	 * 当前时间 (for logs): "yyyy-MM-dd HH:mm:ss.SSS".
	 */
	public static String getCurrentTime() {
		return OtherUtils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * A stem for a new file name that no other call returns (32 hex digits).
	 */
	public static String getUniqueKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The extension of a file name or path, without the dot ("a/b.mp4" gives "mp4"); "" when there
	 * is none.
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (dot <= slash || dot == path.length() - 1) {
			return "";
		}
		return path.substring(dot + 1);
	}

	/**
	 * Tidies a photo path or URL: trims it, turns backslashes into slashes and folds repeated
	 * slashes (keeping the "//" after the scheme). Applying it twice changes nothing more.
	 */
	public static String operateImgPath(String path) {
		if (path == null) {
			return null;
		}
		String p = path.trim().replace('\\', '/');
		String scheme = "";
		int schemeEnd = p.indexOf("://");
		if (schemeEnd > 0) {
			scheme = p.substring(0, schemeEnd + 3);
			p = p.substring(schemeEnd + 3);
		}
		while (p.contains("//")) {
			p = p.replace("//", "/");
		}
		return scheme + p;
	}

	public static String getDateFormatStr(Date date, String format) {
		return OtherUtils.dateFormat(date, format);
	}

	/**
	 * Saves a picture to path (see FileUtils.saveBitmap).
	 */
	public static void saveMyBitmap(String path, Bitmap bitmap) {
		FileUtils.saveBitmap(path, bitmap);
	}

	/**
	 * The sample size that brings the picture at path within maxWidth x maxHeight (1 when it
	 * already fits or cannot be read).
	 */
	public static int getCommpressMultiple(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
			return 1;
		}
		int byWidth = (int) Math.ceil(width / maxWidth);
		int byHeight = (int) Math.ceil(height / maxHeight);
		return Math.max(1, Math.max(byWidth, byHeight));
	}

	/**
	 * Decodes the picture at path with the given sample size; null when it cannot be read.
	 */
	public static Bitmap decodeUriAsBitmap(String path, int inSampleSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The rotation the EXIF data of the picture at path asks for: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					degree = 0;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * The bitmap turned clockwise by degree (see UIUtil.rotateBitmap).
	 */
	public static Bitmap degreeBitmap(Bitmap bitmap, int degree) {
		return UIUtil.rotateBitmap(bitmap, degree);
	}

	/**
	 * The picture at path, decoded at full size and turned clockwise by degree; null when it
	 * cannot be read.
	 */
	public static Bitmap degreeRealPathPic(String path, int degree) {
		Bitmap bitmap = decodeUriAsBitmap(path, 1);
		if (bitmap == null) {
			return null;
		}
		return UIUtil.rotateBitmap(bitmap, degree);
	}

	/**
	 * The opening-time ranges of a camera that contain the current time. openTime lists ranges
	 * "HH:mm-HH:mm" separated by commas (or ';', '|', '，'); "~" may stand for "-". The current time
	 * is nowHHmm plus diffSeconds.
	 */
	public static List<RecordTimer> operateFunch(String nowHHmm, String openTime, long diffSeconds) {
		List<RecordTimer> result = new ArrayList<RecordTimer>();
		int now = toSeconds(nowHHmm);
		if (now < 0 || openTime == null) {
			return result;
		}
		long current = now + diffSeconds;
		for (int[] range : parseRanges(openTime)) {
			if (current >= range[0] && current < range[1]) {
				result.add(new RecordTimer());
			}
		}
		return result;
	}

	/**
	 * Seconds left until the end of the opening-time range that contains the current time
	 * (nowHHmm plus diffSeconds); 0 when the camera is closed now.
	 */
	public static long getDifference(String nowHHmm, String openTime, long diffSeconds) {
		int now = toSeconds(nowHHmm);
		if (now < 0 || openTime == null) {
			return 0;
		}
		long current = now + diffSeconds;
		long left = 0;
		for (int[] range : parseRanges(openTime)) {
			if (current >= range[0] && current < range[1]) {
				left = Math.max(left, range[1] - current);
			}
		}
		return left;
	}

	/** "HH:mm" (or "HH:mm:ss") as seconds of the day; -1 when it cannot be read. */
	private static int toSeconds(String hhmm) {
		if (hhmm == null) {
			return -1;
		}
		String[] parts = hhmm.trim().split(":");
		if (parts.length < 2) {
			return -1;
		}
		try {
			int seconds = Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60;
			if (parts.length > 2) {
				seconds += Integer.parseInt(parts[2].trim());
			}
			return seconds;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The ranges of an opening-time text as {start, end} seconds of the day. */
	private static List<int[]> parseRanges(String openTime) {
		List<int[]> ranges = new ArrayList<int[]>();
		for (String item : openTime.split("[,;|，；]")) {
			String[] ends = item.replace('~', '-').split("-");
			if (ends.length != 2) {
				continue;
			}
			int start = toSeconds(ends[0]);
			int end = toSeconds(ends[1]);
			if (start < 0 || end <= start) {
				continue;
			}
			ranges.add(new int[] { start, end });
		}
		return ranges;
	}
}
