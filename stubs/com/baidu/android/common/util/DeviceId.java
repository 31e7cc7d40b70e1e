/* Stand-in for the maker's common-library device id: a stable id derived from ANDROID_ID and the
 * package name. */
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import com.baidu.android.common.security.MD5Util;

public final class DeviceId {

    private DeviceId() {
    }

    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Util.toMd5((androidId + "|" + context.getPackageName()).getBytes(), true);
    }
}
