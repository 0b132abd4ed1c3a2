package com.alibaba.sdk.android.media.log;

import java.util.Map;

/**
 * Stand-in for a type of the Alibaba media SDK (not available): where report records are sent
 * (MediaLogger is one).
 */
public interface LogSink {

    void log(Map<String, String> record);
}
