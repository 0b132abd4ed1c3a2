package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the umeng social share SDK (not available): the QZone sign-in handler; signs nobody
 * in.
 */
public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
