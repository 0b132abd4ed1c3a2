package com.umeng.socialize.bean;

/**
 * Stand-in for the umeng social share SDK (not available): the share platforms the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
