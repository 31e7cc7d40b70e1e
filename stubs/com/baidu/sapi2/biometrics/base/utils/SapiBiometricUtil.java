/* Stand-in for the biometrics base SDK's utilities (ids, network state, app info, units). */
package com.baidu.sapi2.biometrics.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.baidu.android.common.util.DeviceId;

import java.util.UUID;

public final class SapiBiometricUtil {

    private SapiBiometricUtil() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** tpl-appversion-sdkint-model, the caller's user-agent for the pass servers. */
    public static String getUaInfo(String tpl, Context context) {
        return tpl + "-" + getVersionName(context) + "-" + Build.VERSION.SDK_INT + "-" + Build.MODEL;
    }

    public static String getClientId(Context context) {
        return DeviceId.getDeviceID(context);
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
