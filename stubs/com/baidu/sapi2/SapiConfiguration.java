/* Stand-in for the sign-in SDK's configuration: product line (tpl and sign key; the app id is not used), server
 * environment, and this installation's client id, which is stable and non-empty (an MD5 of the
 * device's ANDROID_ID and the package name). Options the stand-in has no use for are accepted and
 * dropped. */
package com.baidu.sapi2;

import android.content.Context;
import android.provider.Settings;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SapiConfiguration {

    public final Context context;
    public final String tpl;
    public final String appSignKey;
    public final Domain environment;
    public final String clientId;

    private SapiConfiguration(Builder builder) {
        this.context = builder.context;
        this.tpl = builder.tpl;
        this.appSignKey = builder.appSignKey;
        this.environment = builder.environment;
        this.clientId = makeClientId(builder.context);
    }

    static String makeClientId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
            // no settings provider: the package name alone keys the id
        }
        String seed = (androidId == null ? "" : androidId) + "|" + context.getPackageName();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private String tpl;
        private String appSignKey;
        private Domain environment = Domain.DOMAIN_ONLINE;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            this.tpl = tpl;
            this.appSignKey = appSignKey;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain environment) {
            this.environment = environment;
            return this;
        }

        /** The stand-in shares no login between apps. */
        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            return this;
        }

        /** The stand-in has no device-security SDK. */
        public Builder sofireSdkConfig(String appKey, String secKey, int hostId) {
            return this;
        }

        /** Face login is always offered by the stand-in. */
        public Builder setSupportFaceLogin(boolean support) {
            return this;
        }

        /** The stand-in's login screen is native, so it has no web user agent. */
        public Builder customWebviewUA(String userAgent) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
