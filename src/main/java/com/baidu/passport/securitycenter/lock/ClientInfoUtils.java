/*
 * Static source of client facts built from system settings, SecurityPrefs and the Totp class. The
 * device id is worked out once per process and cached in a volatile field. The time offset and OTP
 * seed are read from SecurityPrefs on every call. getClientInfo needs a dynamic token, which in
 * turn needs a stored seed and uses the offset written by syncServerTime. loadClientInfo and
 * syncServerTime do their work on a new thread and report back on the main looper.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.sapi2.utils.SapiUtils;

import com.baidu.passport.securitycenter.crypto.Md5Util;
import app.totp.Totp;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Facts about this client sent with requests: server-corrected time, device id, the dynamic token
 * and the client info built on it.
 */
public final class ClientInfoUtils {

    /** Told once the client info has been prepared; always called on the main thread. */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * Made once when the class loads: a random UUID without its four hyphens, so 32 hex
     * characters. It is the same for every call in one process and new in each process.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    /**
     * Cache for getDeviceId; volatile so an id written by the loader thread is seen by the main
     * thread. Two threads may both compute it at first, in which case the last write wins.
     */
    private static volatile String deviceId;

    private ClientInfoUtils() {
    }

    /**
     * Prepares the client info (device id) off the main thread, then calls the listener on the
     * main thread.
     */
    public static void loadClientInfo(final Context context, final FinishListener listener) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called only to fill the deviceId cache; its return value is dropped.
                getDeviceId(app);
                notifyFinish(listener);
            }
        }).start();
    }

    /**
     * Fetches the server time, stores the offset (local minus server, in seconds) and then calls
     * the listener on the main thread, whether or not the fetch worked.
     */
    public static void syncServerTime(final Context context, final FinishListener listener) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On any exception the stored offset stays as it was, so getTimeOffset keeps
                    // giving the earlier value, or 0 if none was stored.
                    SecurityPrefs.getInstance(app).setRsync(Totp.fetchServerTime(10));
                } catch (Exception e) {
                    com.baidu.sapi2.utils.Log.e(e);
                }
                notifyFinish(listener);
            }
        }).start();
    }

    private static void notifyFinish(final FinishListener listener) {
        if (listener == null) {
            return;
        }
        // A new main-looper Handler is made for each call; the listener runs on the main thread
        // when the posted message is handled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    /** Offset between local and server time in seconds (local minus server); 0 when unknown. */
    public static long getTimeOffset(Context context) {
        Long rsync = SecurityPrefs.getInstance(context).getRsync();
        return rsync == null ? 0L : rsync.longValue();
    }

    /** Server-corrected time in seconds. */
    public static long getCurrentTime(Context context) {
        // The offset is subtracted from the local seconds: local 1000 with an offset of 5 gives
        // 995. With no stored offset the local time is returned unchanged.
        return System.currentTimeMillis() / 1000L - getTimeOffset(context);
    }

    /**
     * The 6-digit time-based token of this device, from the OTP seed the server issued; null when
     * the device has no seed yet or the seed cannot be read.
     */
    public static String getDynamicToken(Context context) {
        String seed = SecurityPrefs.getInstance(context).getOtpSeed();
        if (TextUtils.isEmpty(seed)) {
            return null;
        }
        try {
            Totp totp = new Totp(context);
            // decodeToken and loadToken both get null as their second argument. A false from
            // loadToken means the seed could not be loaded, and no code is made.
            if (!totp.loadToken(totp.decodeToken(seed, null), null)) {
                return null;
            }
            return totp.generateCode(getTimeOffset(context));
        } catch (Exception e) {
            com.baidu.sapi2.utils.Log.e(e);
            return null;
        }
    }

    public static String getClientInfo(Context context) {
        return getClientInfo(context, false);
    }

    /**
     * The client info posted as passcode: the dynamic token with the server time, app sn, otp sn
     * and device id, as JSON (Base64 when encoded is true). Null when the device has no token yet.
     */
    public static String getClientInfo(Context context, boolean encoded) {
        String token = getDynamicToken(context);
        if (token == null) {
            // Without a token nothing is built, so the other fields are never sent on their own.
            return null;
        }
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        try {
            JSONObject info = new JSONObject();
            info.put("passcode", token);
            info.put("time", getCurrentTime(context));
            info.put("appsn", prefs.getAppSn());
            info.put("otpsn", prefs.getOtpSn());
            // Here the device id goes out as its MD5 hex, never as the raw id.
            info.put("deviceid", getDeviceId(context, true));
            String text = info.toString();
            // NO_WRAP keeps the Base64 on one line with no trailing newline; any failure while
            // building or encoding is logged and gives null.
            return encoded ? Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP) : text;
        } catch (Exception e) {
            com.baidu.sapi2.utils.Log.e(e);
            return null;
        }
    }

    /** Identifies this app process's session. */
    public static String getSessionId(Context context) {
        return SESSION_ID;
    }

    public static String getDeviceId(Context context) {
        return getDeviceId(context, false);
    }

    /** The Android id (or the client id when it has none); hashed gives its MD5 hex. */
    public static String getDeviceId(Context context, boolean hashed) {
        if (deviceId == null) {
            String id = null;
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                com.baidu.sapi2.utils.Log.e(e);
            }
            // A null or empty Android id falls back to the client id from SapiUtils; whichever is
            // chosen is cached for the rest of the process.
            deviceId = TextUtils.isEmpty(id) ? getClientId(context) : id;
        }
        // hashed only changes the returned form; the cache always holds the raw id.
        return hashed ? Md5Util.md5(deviceId) : deviceId;
    }

    /** Maker, model and system version of this device. */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }

    /** The version name; withPlatform prefixes "android_". */
    public static String getClientVersion(Context context, boolean withPlatform) {
        String version = AppVersionUtils.getVersionName(context);
        // An unreadable version name gives just "android_" when withPlatform is true.
        return withPlatform ? "android_" + version : version;
    }

    public static String getClientId(Context context) {
        return SapiUtils.getClientId(context);
    }

    /** When this build was installed or last updated, in seconds. */
    public static Long getBuildTimestamp(Context context) {
        try {
            // lastUpdateTime is in milliseconds, so dividing by 1000 gives seconds. If the package
            // info cannot be read, the current time in seconds is returned instead.
            return Long.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .lastUpdateTime / 1000L);
        } catch (Exception e) {
            return Long.valueOf(System.currentTimeMillis() / 1000L);
        }
    }

}
