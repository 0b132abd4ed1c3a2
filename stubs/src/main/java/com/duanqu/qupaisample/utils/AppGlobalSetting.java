package com.duanqu.qupaisample.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the qupai recorder sample's settings helper (not available): boolean settings kept
 * in the app's SharedPreferences.
 */
public class AppGlobalSetting {

    private static final String PREFS_NAME = "AppGlobalSetting";

    private final SharedPreferences prefs;

    public AppGlobalSetting(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanGlobalItem(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveGlobalConfigItem(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
