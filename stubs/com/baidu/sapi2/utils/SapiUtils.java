/* Stand-in for the sign-in SDK's utilities: network state, web cookies of the login, permission
 * check, the client id, package signatures, authorized domains, and QR-login codes (the stand-in's
 * QR-login code is a URL with a "sign" query parameter; "lp" names the side that logs in). */
package com.baidu.sapi2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiContext;
import com.baidu.sapi2.SapiServer;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SapiUtils {

    private SapiUtils() {
    }

    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The stand-in server is plain http. */
    public static boolean getDefaultHttpsEnabled() {
        return false;
    }

    public static String getCookieBduss() {
        return getCookie("BDUSS");
    }

    public static String getCookiePtoken() {
        return getCookie("PTOKEN");
    }

    private static String getCookie(String name) {
        try {
            String cookies = CookieManager.getInstance().getCookie(SapiServer.cookieUrl());
            if (cookies != null) {
                for (String part : cookies.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(t);
        }
        return null;
    }

    /** True when the permission is granted; otherwise asks for it and returns false. */
    private static final int PERMISSION_REQUEST_CODE = 0x5a91;

    public static boolean checkRequestPermission(String permission, Activity activity) {
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A request code of the SDK's own, so the answer never meets the app's codes.
        activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        return false;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The configuration's client id (computed from the device when the SDK is not set up yet). */
    public static String getClientId(Context context) {
        SapiConfiguration configuration = SapiAccountManager.getInstance().getConfignation();
        if (configuration != null) {
            return configuration.clientId;
        }
        return new SapiConfiguration.Builder(context).build().clientId;
    }

    /** MD5 (lower-case hex) of the installed package's first signature; null when not installed. */
    public static String getPackageSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static List<String> getAuthorizedDomains() {
        return SapiContext.getInstance().getAuthorizedDomains();
    }

    public static boolean isQrLoginSchema(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Uri uri = Uri.parse(text);
        return uri.isHierarchical() && uri.getScheme() != null
                && !TextUtils.isEmpty(uri.getQueryParameter("sign"));
    }

    public static Map<String, String> parseQrLoginSchema(String text) {
        Map<String, String> map = new HashMap<String, String>();
        Uri uri = Uri.parse(text);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }
}
