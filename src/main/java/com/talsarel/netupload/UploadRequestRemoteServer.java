package com.talsarel.netupload;

import android.util.Log;

import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.net.RemoteServerResponseContent;

import java.io.IOException;
import java.net.HttpURLConnection;

//提交请求的具体实现操作（同步）
public class UploadRequestRemoteServer {

	private static final String TAG = UploadRequestRemoteServer.class.getSimpleName();

	/**
	 * Posts a signed request of the Java interface 3.0 on the calling thread: body is the text made
	 * by Md5Util.doSign30, sent as it is (text/plain, UTF-8), like JsonStringRequest does.
	 *
	 * @param url  the interface address, e.g. .../mycen/interface3.0/dynamic
	 * @param body the signed, encrypted request text
	 * @param uid  the local id of the record being sent, carried back in the result
	 * @return the reply with its text already decoded by Md5Util.decideReport ("" when it cannot
	 *         be decoded), or null when no HTTP reply came
	 */
	public synchronized RemoteServerResponseContent httpPost(String url, String body, String uid) {
		HttpURLConnection connection = null;
		try {
			connection = HttpHelper.openPost(url, body.getBytes("UTF-8"), "text/plain; charset=utf-8");
			int statusCode = connection.getResponseCode();
			byte[] reply = HttpHelper.readResponseBytes(connection, statusCode);
			String responseText = "";
			if (reply != null) {
				// The reply is Base64 text, so the charset does not matter here.
				responseText = Md5Util.decideReport(new String(reply, "UTF-8"));
			}
			return new RemoteServerResponseContent(url, responseText, statusCode, uid);
		} catch (IOException e) {
			Log.w(TAG, "httpPost failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
