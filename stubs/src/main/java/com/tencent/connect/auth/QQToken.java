package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent QQ open SDK (not available): the app's token (no one is signed in).
 */
public class QQToken {

    QQToken() {
    }
}
