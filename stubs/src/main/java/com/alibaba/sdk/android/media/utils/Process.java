package com.alibaba.sdk.android.media.utils;

/**
 * Stand-in for a helper of the Alibaba media SDK (not available): an action applied to each item
 * (MediaLogger applies one to each file of its log folder).
 */
public interface Process<T> {

    void perform(T item);
}
