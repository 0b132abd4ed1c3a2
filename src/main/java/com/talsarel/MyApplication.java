package com.talsarel;

import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talsarel.common.helper.VolleyHelper;

/**
 * 应用入口: app-wide run flags, the upload progress listener, and the image loader and Volley set up at start.
 */
public class MyApplication extends Application {

	/** "1" while a screen of the app runs, "-1" once the main screen is gone. */
	public static String current_run_flag = "";
	/** "1" after the password was reset through the forgotten-password flow. */
	public static String forget_key_flag = "";
	/** "1" when the user logged out from the more tab. */
	public static String cancelFlag = "";
	public static String errorFlag = "";
	/** versionName of the installed package, sent as "v" with each request. */
	public static String current_version = "";
	public static String current_net_flag = "";

	private UploadFileListenner uploadFileListenner;

	/** Progress of the background uploads: a count while uploading, -1 when all are done. */
	public interface UploadFileListenner {
		void uploadCountFile(int iUploadCount);

		void uploadFinish();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		VolleyHelper.getInstance(this);
	}

	public void setUploadFileListenner(UploadFileListenner uploadFileListenner) {
		this.uploadFileListenner = uploadFileListenner;
	}
}
