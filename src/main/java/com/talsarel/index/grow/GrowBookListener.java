/*
 * Callback for a grow-book page that takes a bitmap with its URL, plus a dismiss event.
 */
package com.talsarel.index.grow;

import android.graphics.Bitmap;

/**
 * 功能：    成长档案页面监听
 */
public interface GrowBookListener {
    public void embedDecodeShape(Bitmap bitmap,String url);
    public void dimssListener();
}
