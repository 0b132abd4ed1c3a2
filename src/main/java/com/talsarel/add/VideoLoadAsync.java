package com.talsarel.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Shows a frame of a local video in an ImageView: executed with the video's path, it decodes the
 * first frame, scales it to the given width (keeping its aspect; 0 keeps its size) and keeps it in
 * GalleryRetainCache's VideoCacheLoader, so a frame is decoded once.
 */
public class VideoLoadAsync extends MediaAsync<String, Void, Bitmap> {

    private final WeakReference<ImageView> mImageViewRef;
    /** true: show only a frame already in the cache, decode nothing (callers pass false). */
    private final boolean mCacheOnly;
    private final int mWidth;

    public VideoLoadAsync(Context context, ImageView imageView, boolean cacheOnly, int width) {
        mImageViewRef = new WeakReference<ImageView>(imageView);
        mCacheOnly = cacheOnly;
        mWidth = width;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        GalleryRetainCache retainCache = GalleryRetainCache.getOrCreateRetainableCache();
        synchronized (retainCache) {
            if (retainCache.mRetainedCache == null) {
                retainCache.mRetainedCache = new VideoCacheLoader();
            }
        }
        String key = path + "_" + mWidth;
        Bitmap frame = retainCache.mRetainedCache.get(key);
        if (frame != null || mCacheOnly) {
            return frame;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (frame == null) {
            return null;
        }
        if (mWidth > 0 && frame.getWidth() != mWidth) {
            frame = Bitmap.createScaledBitmap(frame, mWidth, frame.getHeight() * mWidth / frame.getWidth(), true);
        }
        retainCache.mRetainedCache.put(key, frame);
        return frame;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = mImageViewRef.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
