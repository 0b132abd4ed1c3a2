/*
 * Posts an already-built upload entity to the given URL through the HttpClient the caller
 * supplies, and returns the response body as a string only when the status is 200, or null
 * otherwise. Every exception is caught and logged with a timestamp, so callers learn of any
 * failure only through the null result.
 */
package com.talsarel.netupload;

import android.util.Log;

import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.index.entiry.UploadFileHttpEntity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

//上传文件的具体实现操作
public class UploadFileRequestRemoteServer {

	/**
	 * 上传文件的具体实现操作
	 * 
	 * @param url
	 *            上传文件的URL
	 * @param uploadFileHttpEntity
	 *            上传文件的实体类
	 * @param httpClient
	 *            用来执行上传动作的HttpClient实例
	 */
	public synchronized String uploadFile(String url,
			UploadFileHttpEntity uploadFileHttpEntity, HttpClient httpClient) {
		String imgPath = null;
		Log.i("ctimeOut3", TeacherOperateUtil.getCurrentTime());
		// Because the method is synchronized, uploads through one instance run one after another,
		// each with its own HttpPost.
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(uploadFileHttpEntity);
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Non-200 responses are never read, so imgPath stays null and the caller cannot tell a
			// bad status from a thrown exception.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				imgPath = EntityUtils.toString(httpResponse.getEntity());
			}
			
			Log.i("ctimeOut4", TeacherOperateUtil.getCurrentTime());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.i("ctimeOut7", TeacherOperateUtil.getCurrentTime());
		} catch (ConnectTimeoutException e) {
			Log.i("ctimeOut6", TeacherOperateUtil.getCurrentTime());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i("ctimeOut8", TeacherOperateUtil.getCurrentTime());
			e.printStackTrace();
		} finally{
			Log.i("ctimeOut5", TeacherOperateUtil.getCurrentTime());
		}

		return imgPath;

	}
	
}
