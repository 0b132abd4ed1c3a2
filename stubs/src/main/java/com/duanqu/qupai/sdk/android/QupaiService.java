package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;

/**
 * Stand-in for the qupai video recorder SDK (not available): the recorder service's interface.
 * {@code AlibabaSDK.getService(QupaiService.class)} hands out a plain stand-in that records nothing.
 */
public interface QupaiService {

    /** Opens the recorder; its result comes back to {@code onActivityResult(requestCode, ...)}. */
    void showRecordPage(Activity activity, int requestCode, boolean isGuideShow, FailureCallback callback);

    /** Deletes the recorder's draft named by a recording result. */
    void deleteDraft(Context context, Intent recordResult);
}
