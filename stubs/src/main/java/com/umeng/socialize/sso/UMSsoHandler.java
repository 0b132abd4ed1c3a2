package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the umeng social share SDK (not available): a platform's single-sign-on handler.
 * No platform app or account is here, so a handler signs nobody in and registers nothing.
 */
public abstract class UMSsoHandler {

    /** Registers the handler with the share SDK; the stand-in keeps nothing. */
    public void addToSocialSDK() {
    }

    /** Hands an activity result to the sign-in; there is none to finish here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
