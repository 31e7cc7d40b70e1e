/* Stand-in for the sign-in SDK's log helper: writes to the Android log under tag "SAPI". */
package com.baidu.sapi2.utils;

import java.util.Arrays;

public final class Log {

    private static final String TAG = "SAPI";

    private Log() {
    }

    public static void e(Throwable t) {
        android.util.Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String tag, Object... msgs) {
        android.util.Log.e(TAG, tag + " " + Arrays.toString(msgs));
    }

    public static void i(String tag, Object... msgs) {
        android.util.Log.i(TAG, tag + " " + Arrays.toString(msgs));
    }

    public static void d(String tag, Object... msgs) {
        android.util.Log.d(TAG, tag + " " + Arrays.toString(msgs));
    }
}
