package com.talsarel.testing;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: the app targets SDK 19, where Android accepts a service intent named by its action alone (the
 * system resolves it through the manifest's intent filters). Robolectric refuses those whatever the target; this
 * shadow lets them through as the device would.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ImplicitServiceContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
    }
}
