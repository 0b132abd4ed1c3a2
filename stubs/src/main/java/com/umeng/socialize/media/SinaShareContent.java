package com.umeng.socialize.media;

/**
 * Stand-in for the umeng social share SDK (not available): the content of a Sina Weibo share.
 */
public class SinaShareContent extends BaseShareContent {
}
