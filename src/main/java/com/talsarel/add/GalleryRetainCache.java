/*
 * Keeps one shared instance, created on the first getOrCreateRetainableCache call, whose public
 * cache field callers read and assign directly.
 */
package com.talsarel.add;

public class GalleryRetainCache {

    public VideoCacheLoader mRetainedCache;
    private static GalleryRetainCache sSingleton;

    public static GalleryRetainCache getOrCreateRetainableCache() {
        if (null == sSingleton) {
            sSingleton = new GalleryRetainCache();
        }
        return sSingleton;
    }

}
