package com.umeng.socialize.media;

/**
 * Stand-in for the umeng social share SDK (not available): the content of one platform's share
 * (title, text, link, image). Nothing is ever shared, so nothing is kept.
 */
public abstract class BaseShareContent implements UMediaObject {

    public void setTitle(String title) {
    }

    public void setShareContent(String shareContent) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
