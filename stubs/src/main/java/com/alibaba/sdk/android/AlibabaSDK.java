package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;

/**
 * Stand-in for the Alibaba (Baichuan) SDK (not available): the only plugin service looked up is the qupai video
 * recorder, handed out as a plain stand-in (there is no camera here): its record page records nothing and the
 * recording ends as a cancelled one (no result comes back); it keeps no drafts, so there is none to delete.
 * Any other service lookup answers null.
 */
public class AlibabaSDK {

    private static final QupaiService QUPAI = new QupaiService() {
        @Override
        public void showRecordPage(Activity activity, int requestCode, boolean isGuideShow, FailureCallback callback) {
        }

        @Override
        public void deleteDraft(Context context, Intent recordResult) {
        }
    };

    private AlibabaSDK() {
    }

    public static <T> T getService(Class<T> serviceType) {
        return serviceType == QupaiService.class ? serviceType.cast(QUPAI) : null;
    }
}
