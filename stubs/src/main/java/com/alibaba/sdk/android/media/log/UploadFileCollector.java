package com.alibaba.sdk.android.media.log;

import com.alibaba.sdk.android.media.utils.Process;

import java.io.File;

/**
 * Stand-in for a class of the Alibaba media SDK (not available): run over the log folder when a
 * MediaLogger starts. Adds up the folder's size and lists each earlier day's non-empty file as
 * waiting for upload.
 */
final class UploadFileCollector implements Process<File> {

    private final MediaLogger logger;

    UploadFileCollector(MediaLogger logger) {
        this.logger = logger;
    }

    @Override
    public void perform(File file) {
        logger.cacheSize += (int) file.length();
        if (!file.equals(logger.currentFile) && file.length() > 0) {
            logger.pendingFiles.add(file);
        }
    }
}
