/* Stand-in for the sign-in SDK's own statistics: events are written to the Android log only. */
package com.baidu.sapi2.utils;

import java.util.Map;

public final class StatService {

    private StatService() {
    }

    public static void onEventAutoStatistic(Map<String, String> event) {
        android.util.Log.i("SAPI-stat", String.valueOf(event));
    }
}
