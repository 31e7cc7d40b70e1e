/* Stand-in for the statistics SDK: page starts and ends, events and the app channel are written to
 * the Android log only (nothing is sent anywhere). */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public final class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    /**
     * Unlike this log line, the real SDK records the page start for its statistics reports.
     */
    public static void onResume(Context context) {
        Log.d(TAG, "page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end " + context.getClass().getName());
    }

    public static void setAppChannel(Context context, String channel, boolean withCrashReport) {
        Log.d(TAG, "channel " + channel);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
}
