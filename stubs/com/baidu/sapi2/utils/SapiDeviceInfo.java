/* Stand-in for the sign-in SDK's device info ("di" field): this device's maker, model and system
 * version with the request path, as URL-safe Base64. */
package com.baidu.sapi2.utils;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class SapiDeviceInfo {

    private SapiDeviceInfo() {
    }

    public static String getDeviceInfo(String path) {
        String info = path + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
