package com.umeng.socialize.bean;

/**
 * Stand-in for the umeng social share SDK (not available): result codes passed to post listeners.
 * This stand-in never shares, so it only ever reports {@link #ST_CODE_ERROR}.
 */
public class StatusCode {

    public static final int ST_CODE_SUCCESSED = 200;

    /** The share was not made (no share service here). */
    public static final int ST_CODE_ERROR = -104;

    private StatusCode() {
    }
}
