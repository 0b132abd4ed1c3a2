package com.talsarel.netupload;

import android.util.Log;

import com.talsarel.common.utils.Md5Util;
import com.talsarel.net.RemoteServerResponseContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//提交请求的具体实现操作（同步）
public class UploadRequestRemoteServer {

    private static final String TAG = UploadRequestRemoteServer.class.getSimpleName();

    private static final int HTTP_DEFAULT_TIMEOUT = 15 * 1000;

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
            byte[] data = body.getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HTTP_DEFAULT_TIMEOUT);
            connection.setReadTimeout(HTTP_DEFAULT_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            String responseText = "";
            if (in != null) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    // The reply is Base64 text, so the charset does not matter here.
                    responseText = Md5Util.decideReport(new String(bytes.toByteArray(), "UTF-8"));
                } finally {
                    in.close();
                }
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
