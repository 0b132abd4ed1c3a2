package com.talsarel.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.constant.FamilyConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the server for a newer version of the app (P public:version) as soon as it is created,
 * and tells the given handler: what = 110 when there is a newer one, 120 otherwise (also when the
 * check fails, since then no newer version is known). Afterwards showVersionUpdateDialog /
 * doNewVersionUpdate offer the update; accepting downloads the APK and opens the installer.
 *
 * Request: {is_teacher:"1", tag:"android", version:&lt;this versionName&gt;} (+ token, v).
 * Reply: {result:"0", message, data:{version:&lt;newest versionName&gt;, url:&lt;APK URL&gt;,
 * content:&lt;release notes&gt;}}.
 */
public class CheckVersion {

	/** A newer version exists. */
	public static final int MSG_NEW_VERSION = 110;
	/** This is the newest version (or none newer is known). */
	public static final int MSG_NO_NEW_VERSION = 120;

	private static final String APK_NAME = "teacher.apk";

	private final Activity mActivity;
	private final Handler mHandler;

	private String mCurrentVersion = "";
	private String mNewVersion = "";
	private String mApkUrl = "";
	private String mContent = "";

	private AlertDialog mUpdateDialog;
	private ProgressDialog mDownloadDialog;

	public CheckVersion(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
		try {
			mCurrentVersion = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (mCurrentVersion == null) {
			mCurrentVersion = "";
		}
		requestVersion();
	}

	private void requestVersion() {
		JSONObject body = new JSONObject();
		try {
			body.put("is_teacher", "1");
			body.put("tag", "android");
			body.put("version", mCurrentVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.loadJson2Post(mActivity, FamilyConstant.REQUEST_UPDATE, body,
				new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						boolean newer = false;
						if (response instanceof JSONObject) {
							JSONObject json = (JSONObject) response;
							JSONObject data = json.optJSONObject("data");
							if ("0".equals(json.optString("result")) && data != null) {
								mNewVersion = data.optString("version");
								mApkUrl = data.optString("url");
								mContent = data.optString("content");
								newer = mApkUrl.length() > 0
										&& compareVersion(mNewVersion, mCurrentVersion) > 0;
							}
						}
						mHandler.sendEmptyMessage(newer ? MSG_NEW_VERSION : MSG_NO_NEW_VERSION);
					}

					@Override
					public void onHttpFail(VolleyError volleyError) {
						mHandler.sendEmptyMessage(MSG_NO_NEW_VERSION);
					}
				});
	}

	/**
	 * Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"); a part
	 * that is not a number counts as 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			int x = i < pa.length ? toInt(pa[i]) : 0;
			int y = i < pb.length ? toInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The update offer after the automatic check at start-up: the new version's notes, "立即更新"
	 * to download and install, "以后再说" to close.
	 */
	public void showVersionUpdateDialog() {
		String message = "最新版本：" + mNewVersion;
		if (mContent != null && mContent.length() > 0) {
			message += "\n\n" + mContent;
		}
		showUpdateDialog("发现新版本", message, "以后再说");
	}

	/**
	 * The update offer after a check the user asked for: this version and the new one, "更新" to
	 * download and install, "取消" to close.
	 */
	public void doNewVersionUpdate() {
		String message = "当前版本：" + mCurrentVersion + "\n发现新版本：" + mNewVersion + "，是否更新？";
		if (mContent != null && mContent.length() > 0) {
			message += "\n\n" + mContent;
		}
		showUpdateDialog("软件更新", message, "取消");
	}

	private void showUpdateDialog(String title, String message, String negative) {
		if (mActivity.isFinishing()) {
			return;
		}
		dismissUpdateDialog();
		mUpdateDialog = new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissUpdateDialog();
						downloadApk();
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissUpdateDialog();
					}
				}).create();
		mUpdateDialog.show();
	}

	private void dismissUpdateDialog() {
		if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
			mUpdateDialog.dismiss();
		}
		mUpdateDialog = null;
	}

	private void dismissDownloadDialog() {
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
		mDownloadDialog = null;
	}

	/** Downloads the APK with a progress dialog, then opens the installer. */
	private void downloadApk() {
		if (mActivity.isFinishing()) {
			return;
		}
		mDownloadDialog = new ProgressDialog(mActivity);
		mDownloadDialog.setTitle("正在下载");
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setMax(100);
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(FamilyConstant.APP_DIR, APK_NAME);
				final boolean done = download(mApkUrl, apk);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissDownloadDialog();
						if (done) {
							installApk(apk);
						} else {
							Toast.makeText(mActivity, "下载失败", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}

	private boolean download(String url, File target) {
		HttpURLConnection connection = null;
		try {
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			final int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				long read = 0;
				int lastPercent = -1;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
					if (total > 0) {
						final int percent = (int) (read * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mDownloadDialog != null) {
										mDownloadDialog.setProgress(percent);
									}
								}
							});
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
