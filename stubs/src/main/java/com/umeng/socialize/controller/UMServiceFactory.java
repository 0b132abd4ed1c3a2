package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the umeng social share SDK (not available): hands out a share controller that
 * shares nothing (see {@link UMSocialService}).
 */
public class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new NoShareService();
    }

    private static final class NoShareService implements UMSocialService {

        private final SocializeConfig config = new SocializeConfig();

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareMedia(UMediaObject media) {
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA platform,
                SocializeListeners.SnsPostListener listener) {
            // No share service here: the post is not made and the listener hears a failure.
            if (listener != null) {
                listener.onStart();
                listener.onComplete(platform, StatusCode.ST_CODE_ERROR, null);
            }
        }
    }
}
