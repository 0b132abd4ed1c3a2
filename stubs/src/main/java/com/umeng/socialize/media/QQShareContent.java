package com.umeng.socialize.media;

/**
 * Stand-in for the umeng social share SDK (not available): the content of a QQ share.
 */
public class QQShareContent extends BaseShareContent {
}
