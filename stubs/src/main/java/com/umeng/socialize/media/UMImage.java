package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the umeng social share SDK (not available): an image to share, named by its URL.
 * Nothing is loaded or kept.
 */
public class UMImage implements UMediaObject {

    public UMImage(Context context, String imageUrl) {
    }
}
