/*
 * Gathers the request values the server clients share. applyConfiguration fills a request object,
 * and addCommonParams fills a post's parameter map. getErrno reads the answer's status, and
 * findAccount looks a name up in the stored bound accounts.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;
import android.os.Build;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.api.request.BaseRequest;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.sapi2.SapiConfiguration;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request helpers shared by the server clients: the configuration each request carries, the
 * common params every post adds, and the errno every answer holds.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /** The server's error number; -1 when the answer holds none. */
    public static int getErrno(JSONObject json) {
        // optInt also gives -1 when errno is present but not a number.
        return json.optInt("errno", -1);
    }

    /**
     * Fills the request from the sign-in configuration: the app id is this client's id (sent as
     * the cuid cookie) and the client ip slot carries the sign key the clients sign with.
     */
    public static void applyConfiguration(Context context, BaseRequest request) {
        // The configuration can be null here, for example before one is stored, which is why the
        // key falls back to an empty string.
        SapiConfiguration configuration = SecurityPrefs.getInstance(context).getConfiguration();
        request.setAppId(ClientInfoUtils.getClientId(context));
        request.setSignKey(configuration == null ? "" : configuration.appSignKey);
        request.setAppName(context.getPackageName());
        request.setChannel("android");
    }

    /** Adds the params every post carries: client id, platform and app version. */
    public static void addCommonParams(Context context, Map<String, String> params) {
        // put replaces any value the caller already placed under these three names.
        params.put("cuid", ClientInfoUtils.getClientId(context));
        params.put("clientfrom", "android");
        params.put("app_version", AppVersionUtils.getVersionName(context));
    }

    /** A label of this device: maker and model. */
    public static String getDeviceTag(Context context) {
        // The context is not used; the label comes only from build constants.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The bound account with this user name (or display name), or null. */
    public static Account findAccount(Context context, String username) {
        if (username == null) {
            return null;
        }
        // Accounts are checked in list order and the first one matching either name is returned,
        // so a name shared by two accounts always gives the earlier one.
        for (Account account : SecurityPrefs.getInstance(context).getBindAccountList()) {
            if (username.equals(account.getUsername()) || username.equals(account.getDisplayName())) {
                return account;
            }
        }
        return null;
    }
}
