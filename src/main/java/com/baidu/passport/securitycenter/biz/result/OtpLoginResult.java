/*
 * Result of an OTP login that collects per-account token triples in a map; callers fill it through
 * the getter, as there is no setter.
 */
package com.baidu.passport.securitycenter.biz.result;

import java.util.HashMap;
import java.util.Map;

/**
 * OTP登录结果: the tokens the server gave for each account that was sent, keyed by the bduss sent.
 */
public class OtpLoginResult extends SapiResult {

    /**
     * Created empty with the result, so when nothing is added the getter gives an empty map rather
     * than null.
     */
    private Map<String, OtpAccountTokens> accountTokens = new HashMap<>();

    /** Returns the live map, never null. */
    public Map<String, OtpAccountTokens> getAccountTokens() {
        return accountTokens;
    }

    /** One account's tokens. */
    public static class OtpAccountTokens {
        /**
         * Plain holder; all three fields stay null until set, and none is checked.
         */
        private String bduss;
        private String ptoken;
        private String stoken;

        public void setBduss(String bduss) {
            this.bduss = bduss;
        }

        public String getBduss() {
            return bduss;
        }

        public void setPtoken(String ptoken) {
            this.ptoken = ptoken;
        }

        public String getPtoken() {
            return ptoken;
        }

        public void setStoken(String stoken) {
            this.stoken = stoken;
        }

        public String getStoken() {
            return stoken;
        }
    }
}
