package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the Tencent QQ open SDK (not available): signs nobody in.
 */
public class QQAuth {

    private final QQToken qqToken = new QQToken();

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
