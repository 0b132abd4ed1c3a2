package com.alibaba.sdk.android.media.utils;

import android.content.Context;

/**
 * Stand-in for a helper of the Alibaba media SDK (not available): its network watcher. There is no
 * vendor service to reach here, so it watches nothing and always reports no connection; the
 * media log therefore never starts an upload, and registered listeners are never called.
 */
public class NetUtils {

    /** Told when the connection comes or goes. */
    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    private static final NetUtils INSTANCE = new NetUtils();

    private NetUtils() {
    }

    public static NetUtils getInstance(Context context) {
        return INSTANCE;
    }

    public static boolean isConnection() {
        return false;
    }

    public void register(ConnectionListener listener) {
    }
}
