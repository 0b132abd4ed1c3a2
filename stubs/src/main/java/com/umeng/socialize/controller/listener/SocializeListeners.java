package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the umeng social share SDK (not available): the listener types of the share
 * controller.
 */
public class SocializeListeners {

    private SocializeListeners() {
    }

    /** Told when a share post starts and how it ended. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
