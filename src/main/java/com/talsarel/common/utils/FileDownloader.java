package com.talsarel.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into dir/fileName on the calling thread (callers use worker threads). The
 * listeners are called on that thread: onDownloading after each block written, onDownloadOver
 * once the file is complete, OnDownloadFail when the download fails; a failed download also
 * leaves no file behind and throws its IOException.
 */
public class FileDownloader {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private OnDownloadOverListerner mOnDownloadOverListerner;
    private OnDownloadFailLinstener mDownloadFailLinstener;
    private OnDownloadingListerner mOnDownloadingListerner;

    public void downloadFile(String url, String dir, String fileName) throws IOException {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);

        boolean isOver = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + statusCode + " for " + url);
            }
            // -1 when the server sends no Content-Length; onDownloading is then not called.
            int totalSize = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int downSize = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downSize += n;
                    if (mOnDownloadingListerner != null && totalSize > 0) {
                        mOnDownloadingListerner.onDownloading(downSize, totalSize);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            isOver = true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (!isOver) {
                if (file.exists()) {
                    file.delete();
                }
                if (mDownloadFailLinstener != null) {
                    mDownloadFailLinstener.OnDownloadFail();
                }
            }
        }

        if (mOnDownloadOverListerner != null) {
            mOnDownloadOverListerner.onDownloadOver();
        }
    }

    public void setmOnDownloadOverListerner(OnDownloadOverListerner onDownloadOverListerner) {
        this.mOnDownloadOverListerner = onDownloadOverListerner;
    }

    public void setmDownloadFailLinstener(OnDownloadFailLinstener downloadFailLinstener) {
        this.mDownloadFailLinstener = downloadFailLinstener;
    }

    public void setmOnDownloadingListerner(OnDownloadingListerner onDownloadingListerner) {
        this.mOnDownloadingListerner = onDownloadingListerner;
    }

    public interface OnDownloadOverListerner {
        void onDownloadOver();
    }

    public interface OnDownloadFailLinstener {
        void OnDownloadFail();
    }

    public interface OnDownloadingListerner {
        void onDownloading(int downSize, int totalSize);
    }
}
