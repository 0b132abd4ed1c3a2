package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the Tencent QQ open SDK's chat launcher (not available): no QQ client is here, so a
 * conversation is never opened and the call reports an error.
 */
public class WPA {

    /** Returned by {@link #startWPAConversation}: no QQ client to open the chat in. */
    private static final int ERROR_QQ_NOT_AVAILABLE = -1;

    public WPA(Context context, QQToken token) {
    }

    /** Opens a QQ chat with {@code uin}; 0 on success, otherwise an error code. Always fails here. */
    public int startWPAConversation(Activity activity, String uin, String sigt) {
        return ERROR_QQ_NOT_AVAILABLE;
    }
}
