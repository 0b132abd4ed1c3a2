package com.talsarel.add;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded video frames, keyed by path and width, kept for the process in
 * GalleryRetainCache.mRetainedCache. Sized to an eighth of the heap, counted in KiB.
 */
public class VideoCacheLoader extends LruCache<String, Bitmap> {

    public VideoCacheLoader() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
