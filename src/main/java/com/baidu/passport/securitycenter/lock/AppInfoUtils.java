/*
 * Static helpers around app identity and system hooks: the user agent, push start and stop with
 * the push-started flag in SecurityPrefs, opening network settings and writing a cache file. The
 * push helpers use the SCApplication instance, not a passed context.
 */
package com.baidu.passport.securitycenter.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.baidu.android.pushservice.PushManager;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SecurityPrefs;

import java.io.File;
import java.io.FileOutputStream;

/** The app's user agent, its push registration, the system settings and its file cache. */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /** User agent of the app's requests: name/version, system and device. */
    public static String getUserAgent(Context context) {
        // With an empty version name from AppVersionUtils, this becomes "SecurityCenter/" followed
        // directly by the space and the system part in parentheses.
        return "SecurityCenter/" + AppVersionUtils.getVersionName(context) + " (Android "
                + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** Registers with the push service; its bind answer reaches SCPushMessageReceiver.onBind. */
    public static void startPush() {
        PushManager.startWork(SCApplication.getInstance());
    }

    public static void stopPush() {
        PushManager.stopWork(SCApplication.getInstance());
        // The flag is cleared only after stopWork returns; markPushStarted is the method that sets
        // it back to true.
        SecurityPrefs.getInstance(SCApplication.getInstance()).setPushStarted(false);
    }

    /** Records that this device's push ids are bound on the server. */
    public static void markPushStarted() {
        SecurityPrefs.getInstance(SCApplication.getInstance()).setPushStarted(true);
    }

    /** Opens the system's network settings. */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** Stores the bytes as a file of that name in the app's cache directory. */
    public static void cacheLoginPage(Context context, String name, byte[] data) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file of that name, so each call replaces the
            // cached copy. A null name or null data raises an exception that is logged here, not
            // thrown.
            out = new FileOutputStream(new File(context.getCacheDir(), name));
            out.write(data);
        } catch (Exception e) {
            com.baidu.sapi2.utils.Log.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
