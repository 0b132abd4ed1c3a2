package com.talsarel.common.utils;

import android.util.Log;

import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.net.ServerResponseContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Uploads one file as a multipart/form-data POST: the extra data of the ToUploadFile as text
 * fields, then the file in the part "file". Runs on the calling thread (callers use worker
 * threads). The observer gets Long percents (0-100) while the body is written, then one
 * FileUploadResponseContent, unless cancel() was called first.
 */
public class FileUploader extends Observable {

    private static final String TAG = FileUploader.class.getSimpleName();

    private static final String FILE_PART_NAME = "file";
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    private volatile boolean isCancelled = false;
    private volatile HttpURLConnection mConnection;

    public void uploadFile(ToUploadFile toUploadFile, String url, Observer observer) {
        addObserver(observer);

        FileUploadResponseContent responseContent;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            File file = new File(toUploadFile.getFile());
            in = new FileInputStream(file);
            String boundary = "----FileUploader" + System.currentTimeMillis();
            byte[] head = buildHead(boundary, toUploadFile.getExtraData(), file);
            byte[] tail = (LINE_END + TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END)
                    .getBytes(HttpHelper.DEFAULT_CHARSET);
            long total = head.length + file.length() + tail.length;

            connection = (HttpURLConnection) new URL(url).openConnection();
            mConnection = connection;
            if (isCancelled) {
                return;
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(total);

            OutputStream out = connection.getOutputStream();
            try {
                long written = 0;
                int lastPercent = -1;
                out.write(head);
                written += head.length;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    lastPercent = notifyPercent(written, total, lastPercent);
                }
                out.write(tail);
                written += tail.length;
                notifyPercent(written, total, lastPercent);
            } finally {
                out.close();
            }

            int statusCode = connection.getResponseCode();
            String responseText = HttpHelper.readResponseText(connection, statusCode);
            responseContent = new FileUploadResponseContent(url, responseText, statusCode, toUploadFile);
        } catch (IOException e) {
            if (isCancelled) {
                return;
            }
            Log.w(TAG, "upload failed: " + toUploadFile.getFile(), e);
            responseContent = new FileUploadResponseContent(url, "", 0, toUploadFile);
        } finally {
            mConnection = null;
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!isCancelled) {
            setChanged();
            notifyObservers(responseContent);
        }
    }

    /**
     * Stops the upload in progress; its observers get no further notification.
     */
    public void cancel() {
        isCancelled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private int notifyPercent(long written, long total, int lastPercent) {
        int percent = (int) (written * 100 / total);
        if (percent != lastPercent && !isCancelled) {
            setChanged();
            notifyObservers(Long.valueOf(percent));
        }
        return percent;
    }

    private static byte[] buildHead(String boundary, HashMap<String, String> extraData, File file)
            throws IOException {
        StringBuilder head = new StringBuilder();
        if (extraData != null) {
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                head.append(TWO_HYPHENS).append(boundary).append(LINE_END);
                head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                        .append("\"").append(LINE_END);
                head.append(LINE_END);
                head.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
            }
        }
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = file.getName().toLowerCase().endsWith(".mp4")
                    ? "video/mp4" : "application/octet-stream";
        }
        head.append(TWO_HYPHENS).append(boundary).append(LINE_END);
        head.append("Content-Disposition: form-data; name=\"").append(FILE_PART_NAME)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
        head.append("Content-Type: ").append(contentType).append(LINE_END);
        head.append(LINE_END);
        return head.toString().getBytes(HttpHelper.DEFAULT_CHARSET);
    }

    /**
     * The reply to one upload: the uploaded file, the HTTP status (0 when no reply came) and the
     * body (JSON for FileUploadResponseInfo). The action is the upload url.
     */
    public static class FileUploadResponseContent extends ServerResponseContent {

        private ToUploadFile toUploadFile;

        public FileUploadResponseContent(String action, String responseText, int statusCode,
                                         ToUploadFile toUploadFile) {
            super(action, responseText, statusCode);
            this.toUploadFile = toUploadFile;
        }

        public ToUploadFile getToUploadFile() {
            return toUploadFile;
        }
    }
}
