package com.alibaba.sdk.android.media.log;

/**
 * Stand-in for a class of the Alibaba media SDK (not available): would upload the MediaLogger's
 * waiting files to the vendor's log service. That service isn't here, so nothing is sent: the
 * files stay waiting and the logger is marked as no longer uploading.
 */
final class UploadTask implements Runnable {

    private final MediaLogger logger;

    UploadTask(MediaLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        logger.uploading.set(false);
    }
}
