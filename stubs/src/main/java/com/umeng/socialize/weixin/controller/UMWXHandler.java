package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the umeng social share SDK (not available): the WeChat / WeChat Moments handler;
 * signs nobody in.
 */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** true for WeChat Moments, false for a WeChat chat. */
    public void setToCircle(boolean toCircle) {
    }
}
