/*
 * Stand-in for the Weibo SDK entry point (com.sina.weibo.sdk.WbSdk): keeps the app's AuthInfo.
 * Only the members the app calls.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
