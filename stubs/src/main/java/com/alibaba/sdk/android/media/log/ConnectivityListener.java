package com.alibaba.sdk.android.media.log;

import com.alibaba.sdk.android.media.utils.NetUtils;

/**
 * Stand-in for a class of the Alibaba media SDK (not available): when the connection comes back,
 * asks the MediaLogger to upload its waiting files.
 */
final class ConnectivityListener implements NetUtils.ConnectionListener {

    private final MediaLogger logger;

    ConnectivityListener(MediaLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            logger.uploadPendingFiles();
        }
    }
}
