package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the umeng social share SDK (not available): the share settings. No platform can
 * sign in here, so no SSO handler is ever kept or returned.
 */
public class SocializeConfig {

    /** Turns off the SDK's own toasts; the stand-in shows none anyway. */
    public void closeToast() {
    }

    /** Accepts a handler and keeps nothing: no SSO sign-in is possible here. */
    public void setSsoHandler(UMSsoHandler handler) {
    }

    /** Always null: there is no SSO handler waiting for an activity result. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
