package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the umeng social share SDK (not available): the share controller. Nothing is ever
 * posted; a post reports failure to its listener.
 */
public interface UMSocialService {

    SocializeConfig getConfig();

    void setShareMedia(UMediaObject media);

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
