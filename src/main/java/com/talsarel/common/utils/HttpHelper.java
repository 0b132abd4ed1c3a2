package com.talsarel.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talsarel.net.ServerResponseContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;

/**
 * One JSON POST to the PHP interface (server.php?action=...). HttpManager creates one helper per
 * request and adds the caller as observer; the reply reaches the observer's update() on the main
 * thread as an HttpResponseContent whose action is the posted url.
 */
public class HttpHelper extends Observable {

    private static final String TAG = HttpHelper.class.getSimpleName();

    /**
     * 15 * 1000 = 15000 ms, the same as VolleyHelper's default.
     */
    private static final int HTTP_DEFAULT_TIMEOUT = 15 * 1000;

    static final String DEFAULT_CHARSET = "UTF-8";

    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    HttpHelper() {
    }

    /**
     * Sends jsonBody to url on the calling thread (call it from a worker thread), then notifies the
     * observers on the main thread. A request that got no HTTP reply at all is reported with
     * status code 0 and an empty text.
     */
    void post(String url, String jsonBody) {
        HttpResponseContent responseContent;
        HttpURLConnection connection = null;
        try {
            connection = openPost(url, jsonBody.getBytes(DEFAULT_CHARSET), JSON_CONTENT_TYPE);
            int statusCode = connection.getResponseCode();
            String responseText = readResponseText(connection, statusCode);
            responseContent = new HttpResponseContent(url, responseText, statusCode);
        } catch (IOException e) {
            Log.w(TAG, "post failed: " + url, e);
            responseContent = new HttpResponseContent(url, "", 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        notifyOnMainThread(responseContent);
    }

    /**
     * Opens a POST of body to url (content type as given, 15 s timeouts) and sends the body; the
     * caller reads the reply and disconnects. When sending fails the connection is closed here.
     */
    public static HttpURLConnection openPost(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        boolean sent = false;
        try {
            connection.setConnectTimeout(HTTP_DEFAULT_TIMEOUT);
            connection.setReadTimeout(HTTP_DEFAULT_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            sent = true;
        } finally {
            if (!sent) {
                connection.disconnect();
            }
        }
        return connection;
    }

    private void notifyOnMainThread(final HttpResponseContent responseContent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(responseContent);
            }
        });
    }

    /**
     * Reads the body of the reply, or of the error reply for status codes from 400 on, in the
     * charset named by its Content-Type (UTF-8 when none is named). An error reply without a body
     * gives "".
     */
    static String readResponseText(HttpURLConnection connection, int statusCode) throws IOException {
        byte[] body = readResponseBytes(connection, statusCode);
        if (body == null) {
            return "";
        }
        return new String(body, charsetOf(connection.getContentType()));
    }

    /**
     * The raw body of the reply, or of the error reply for status codes from 400 on; null when an
     * error reply has no body.
     */
    public static byte[] readResponseBytes(HttpURLConnection connection, int statusCode) throws IOException {
        InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
                ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * The reply to one post: action is the posted url, statusCode the HTTP status (0 when no reply
     * came) and responseText the body.
     */
    public static class HttpResponseContent extends ServerResponseContent {

        public HttpResponseContent(String action, String responseText, int statusCode) {
            super(action, responseText, statusCode);
        }
    }
}
