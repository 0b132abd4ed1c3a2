package com.umeng.socialize.sso;

/**
 * Stand-in for the umeng social share SDK (not available): the Sina Weibo sign-in handler; signs
 * nobody in.
 */
public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
    }
}
