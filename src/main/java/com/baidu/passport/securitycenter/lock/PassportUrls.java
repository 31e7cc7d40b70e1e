/*
 * Holds the passport server address and builds every endpoint URL from it. The web-page URLs are
 * public static fields and are recomputed whenever setDomain runs. The endpoint getters
 * concatenate at call time, so they always follow the current address. The static block sets the
 * address once, when the class loads.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;

/**
 * Addresses of the passport server. Every URL is built on one server address, a setting: it
 * defaults to the system property "passport.server" and can be changed with setDomain.
 */
public class PassportUrls {

    /**
     * Always stored without one trailing slash, so each path can be appended as "/sc/...".
     */
    private static String domain;

    public static String recordLoginUrl;
    public static String appealUrl;
    public static String accountCancelUrl;
    public static String feedbackUrl;
    public static String feedbackV6Url;
    public static String agreementUrl;
    public static String personalAgreementUrl;

    static {
        // The default is used only when the system property is absent at class load.
        setDomain(System.getProperty("passport.server", "http://127.0.0.1:8700"));
    }

    /**
     * Sets the server address (scheme, host and port, no trailing slash), also as the system
     * property, and rebuilds the web-page addresses from it.
     */
    public static synchronized void setDomain(String serverAddress) {
        domain = serverAddress.endsWith("/") ? serverAddress.substring(0, serverAddress.length() - 1)
                : serverAddress;
        // The normalized value is written back, so code reading the property sees the same address
        // as this class.
        System.setProperty("passport.server", domain);
        // Callers that copied an earlier value of these fields keep the old address; only reads
        // after this point see the new one.
        recordLoginUrl = domain + "/sc/page/recordlogin";
        appealUrl = domain + "/sc/page/appeal";
        accountCancelUrl = domain + "/sc/page/accountcancel";
        feedbackUrl = domain + "/sc/page/help";
        feedbackV6Url = domain + "/sc/page/feedback";
        agreementUrl = domain + "/sc/page/agreement";
        personalAgreementUrl = domain + "/sc/page/privacy";
    }

    public static String getDomain() {
        return domain;
    }

    /**
     * The context is not used; instances only give access to the getters.
     */
    public PassportUrls(Context context) {
    }

    public String getAppLockUserUrl() {
        return domain + "/sc/app/lockuser";
    }

    public String getAppUnlockUserUrl() {
        return domain + "/sc/app/unlockuser";
    }

    public String getAccountCheckUrl() {
        return domain + "/sc/app/accountcheck";
    }

    public String getAppCheckUrl() {
        return domain + "/sc/app/bindcheck";
    }

    public String getAppBindUrl() {
        return domain + "/sc/app/bind";
    }

    public String getAppOperateUrl() {
        return domain + "/sc/app/preoperate";
    }

    public String getAppAuthQueryUrl() {
        return domain + "/sc/app/authquery";
    }

    public String getAppAuthConfirmUrl() {
        return domain + "/sc/app/authconfirm";
    }

    public String getChannelUnicastUrl() {
        return domain + "/sc/channel/unicast";
    }

    public String getConfigUrl() {
        return domain + "/sc/config";
    }

    public String getOtpInitUrl() {
        return domain + "/sc/otp/init";
    }

    public String getOtpUpgradeUrl() {
        return domain + "/sc/otp/upgrade";
    }

    public String getOtpUnbindUrl() {
        return domain + "/sc/otp/unbind";
    }

    public String getOtpAppUnbindUrl() {
        return domain + "/sc/otp/appunbind";
    }

    public String getOtpLoginUrl() {
        return domain + "/sc/otp/login";
    }

    public String getAppBindPushUrl() {
        return domain + "/sc/app/bindpush";
    }

    /** The time fetch: a HEAD request whose Date header gives the server time. */
    public static String getTimeUrl() {
        return domain + "/sc/time";
    }
}
