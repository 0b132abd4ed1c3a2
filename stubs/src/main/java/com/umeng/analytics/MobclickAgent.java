package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK (not available): records nothing and sends nothing.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
