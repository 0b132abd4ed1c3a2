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
		// Stays null unless the server answers 200, so callers must treat null as failure. A
		// non-200 status and every exception both end with null.
		String imgPath = null;
		String test3 = TeacherOperateUtil.getCurrentTime();
		Log.i("ctimeOut3", test3);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(uploadFileHttpEntity);
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Only a 200 response body is read as a string. With any other status the body is
				// left unread.
				imgPath = EntityUtils.toString(httpResponse.getEntity());
			}
			
			String test4 = TeacherOperateUtil.getCurrentTime();
			Log.i("ctimeOut4", test4);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			String test7 = TeacherOperateUtil.getCurrentTime();
			Log.i("ctimeOut7", test7);
		} catch (ConnectTimeoutException e) {
			String test6 = TeacherOperateUtil.getCurrentTime();
			Log.i("ctimeOut6", test6);
			e.printStackTrace();
		} catch (Exception e) {
			String test8 = TeacherOperateUtil.getCurrentTime();
			Log.i("ctimeOut8", test8);
			e.printStackTrace();
		} finally{
			// This runs on every path, whether the request succeeded or threw.
			String test5 = TeacherOperateUtil.getCurrentTime();
			Log.i("ctimeOut5", test5);
		}

		return imgPath;

	}
	
}
