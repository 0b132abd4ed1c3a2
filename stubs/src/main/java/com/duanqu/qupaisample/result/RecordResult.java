package com.duanqu.qupaisample.result;

import android.content.Intent;

/**
 * Stand-in for the qupai recorder sample's result reader (not available): reads the video path and
 * thumbnails from a recorder result Intent. No recorder is here, so a result normally holds
 * neither: the path is then "" (a file that does not exist) and there are no thumbnails.
 */
public class RecordResult {

    private static final String XTRA_PATH = "path";
    private static final String XTRA_THUMBNAIL = "thumbnail";

    private final Intent intent;

    public RecordResult(Intent intent) {
        this.intent = intent;
    }

    public String getPath() {
        String path = intent.getStringExtra(XTRA_PATH);
        return path != null ? path : "";
    }

    public String[] getThumbnail() {
        String[] thumbnails = intent.getStringArrayExtra(XTRA_THUMBNAIL);
        return thumbnails != null ? thumbnails : new String[0];
    }
}
