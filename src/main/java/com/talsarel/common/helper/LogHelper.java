package com.talsarel.common.helper;

import android.util.Log;

/**
 * Debug logging for the networking helpers, written through android.util.Log.
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
