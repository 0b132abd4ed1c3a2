package com.alibaba.sdk.android.media.log;

import com.alibaba.sdk.android.media.utils.Process;

import java.io.File;

/**
 * Stand-in for a class of the Alibaba media SDK (not available): run over the log folder when it
 * holds more than 18 MiB. Deletes earlier days' files until the folder is back under that size;
 * today's file is kept.
 */
final class CacheSizeTrimmer implements Process<File> {

    private static final int MAX_CACHE_SIZE = 18874368;

    private final MediaLogger logger;

    CacheSizeTrimmer(MediaLogger logger) {
        this.logger = logger;
    }

    @Override
    public void perform(File file) {
        if (logger.cacheSize <= MAX_CACHE_SIZE || file.equals(logger.currentFile)) {
            return;
        }
        long size = file.length();
        if (file.delete()) {
            logger.pendingFiles.remove(file);
            logger.cacheSize -= (int) size;
        }
    }
}
