/* Stand-in for the biometrics base SDK's display helper: tints the status bar. */
package com.baidu.sapi2.biometrics.base.utils;

import android.app.Activity;

public final class SapiBioDisplayUtil {

    private SapiBioDisplayUtil() {
    }

    public static void enableStatusBarTint(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
