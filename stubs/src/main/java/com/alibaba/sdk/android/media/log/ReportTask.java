package com.alibaba.sdk.android.media.log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for a class of the Alibaba media SDK (not available): appends one report record to the
 * MediaLogger's file of the day, as one line of JSON.
 */
final class ReportTask implements Runnable {

    private final MediaLogger logger;
    private final Map<String, String> record;

    ReportTask(MediaLogger logger, Map<String, String> record) {
        this.logger = logger;
        this.record = record;
    }

    @Override
    public void run() {
        String line = new JSONObject(record).toString() + "\n";
        synchronized (MediaLogger.class) {
            if (logger.writer == null) {
                return;
            }
            try {
                logger.writer.write(line);
                logger.writer.flush();
                logger.cacheSize += line.length();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
