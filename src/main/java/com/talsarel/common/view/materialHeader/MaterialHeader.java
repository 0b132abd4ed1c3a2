package com.talsarel.common.view.materialHeader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh header: ultra-ptr's Material spinning ring, used as it is (it needs no
 * colour scheme or frame to work).
 */
public class MaterialHeader extends in.srain.cube.views.ptr.header.MaterialHeader {

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
