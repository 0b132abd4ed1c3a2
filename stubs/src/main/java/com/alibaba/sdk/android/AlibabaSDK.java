package com.alibaba.sdk.android;

/**
 * Stand-in for the Alibaba (Baichuan) SDK (not available): no plugin service is installed, so
 * every service lookup answers null (callers then report that the plugin isn't initialised).
 */
public class AlibabaSDK {

    private AlibabaSDK() {
    }

    public static <T> T getService(Class<T> serviceType) {
        return null;
    }
}
