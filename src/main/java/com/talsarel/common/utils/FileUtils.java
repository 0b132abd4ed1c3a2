package com.talsarel.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: emptying the app's folders, cache names for downloaded files, saving bitmaps and
 * the server's picture paths.
 */
public class FileUtils {

	/** Host that serves the server's relative picture paths (the same fallback as ImageLoaderUtils). */
	private static final String IMG_HOST = "http://img.example";

	/**
	 * 清空文件夹: deletes everything inside dir (sub-folders too) but keeps dir itself. A missing
	 * folder is left alone.
	 */
	public static void cleanUpFolder(String dir) {
		if (dir == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists() || !folder.isDirectory()) {
			return;
		}
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteRecursively(child);
		}
	}

	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Turns a picture path from the server (relative, starting with "/") into a URL the image loader
	 * can fetch. URLs and files on this device are returned as they are, and so are null and "".
	 */
	public static String getImgPath(String path) {
		if (path == null || "".equals(path)) {
			return path;
		}
		if (path.startsWith("http") || path.startsWith("file://") || path.startsWith("drawable://")
				|| new File(path).exists()) {
			return path;
		}
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return IMG_HOST + path;
	}

	/**
	 * The path of a picture derived on the server from an uploaded one. For type "thumbnail" and a
	 * size "w,h" (the size asked for at upload) it is the original's path with "_w_h" before the
	 * extension: "/upload/a.jpg" with "290,290" gives "/upload/a_290_290.jpg". Without a size, or
	 * for another type, the path is returned as it is.
	 */
	public static String getImgPath(String netPath, List<String> sizes, String type) {
		if (netPath == null || "".equals(netPath) || sizes == null || sizes.isEmpty()
				|| !"thumbnail".equals(type)) {
			return netPath;
		}
		String size = sizes.get(0);
		if (size == null || "".equals(size.trim())) {
			return netPath;
		}
		String suffix = "_" + size.trim().replace(",", "_").replace(" ", "");
		int slash = netPath.lastIndexOf('/');
		int dot = netPath.lastIndexOf('.');
		if (dot > slash) {
			return netPath.substring(0, dot) + suffix + netPath.substring(dot);
		}
		return netPath + suffix;
	}

	/**
	 * The local file a downloaded file is kept in: dir/&lt;parent-folder&gt;_&lt;file-name&gt;, so
	 * ".../b/c.jpg" becomes dir/b_c.jpg. The folder is created if needed.
	 */
	public static File getCacheFile(String url, String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String name = url == null ? "" : url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int last = name.lastIndexOf('/');
		String fileName = name.substring(last + 1);
		if (last > 0) {
			String parent = name.substring(0, last);
			String parentName = parent.substring(parent.lastIndexOf('/') + 1);
			if (!"".equals(parentName)) {
				fileName = parentName + "_" + fileName;
			}
		}
		return new File(folder, fileName);
	}

	/**
	 * Writes a bitmap to path (PNG for a ".png" name, JPEG otherwise), creating the folders it
	 * needs. A failure is printed.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies src to the file dest, creating its folders.
	 */
	public static void copyFile(File src, String dest) throws IOException {
		File target = new File(dest);
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * A new file for the camera to write a photo into: in the pictures folder of external storage
	 * when it is mounted, else in the app's cache folder.
	 */
	public static File createTmpFile(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
		} else {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		return new File(dir, "multi_image_" + timeStamp + ".jpg");
	}
}
