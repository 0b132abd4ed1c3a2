package com.alibaba.sdk.android.callback;

/**
 * Stand-in for the Alibaba (Baichuan) SDK (not available): told when a service call fails.
 */
public interface FailureCallback {

    void onFailure(int code, String msg);
}
