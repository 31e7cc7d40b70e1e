/* Stand-in for the biometrics base SDK's log helper. */
package com.baidu.sapi2.biometrics.base.utils;

import android.util.Log;

public final class L {

    private static final String TAG = "SapiBiometric";

    private L() {
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
