package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the umeng social share SDK (not available): the QQ sign-in handler; signs nobody in.
 */
public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
