/*
 * Reads this package's own PackageInfo for its version and never throws: a failure gives an empty
 * name or code 0.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;

/** Version name and code of the installed app. */
public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName also becomes empty, so callers never get null.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
