/*
 * Mutable request for AuthService.confirmAuth: an authId and token name the authorization, and a
 * decision and remark say what to do with it. Nonce, expireTime and sign travel alongside bduss,
 * ptoken, stoken, client info, time and device details. Every field has a setter and most have a
 * getter; callers fill it before calling confirmAuth. Nothing is checked here, so any field can be
 * null.
 */
package com.baidu.passport.securitycenter.api.request;

public class AuthConfirmRequest extends BaseRequest {
    /**
     * Outcome sent for the authorization; getValue yields its integer code.
     */
    public enum Decision {
        /**
         * PASS maps to 2 and REJECT to 3; no constant uses 0 or 1.
         */
        PASS(2), REJECT(3);
        /**
         * The 0 initializer is always replaced by the constructor argument, so getValue never
         * returns 0.
         */
        private int value = 0;

        Decision(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    private String authId;
    private String token;
    /**
     * Null until setDecision is called, so it must be set before getDecision().getValue() is read.
     */
    private Decision decision;
    private String remark;
    private String nonce;
    private Long expireTime;
    private String sign;

    public void setDecision(Decision decision) {
        this.decision = decision;
    }

    public String getAuthId() {
        return authId;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public Decision getDecision() {
        return decision;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String bduss;
    private String ptoken;
    private String stoken;
    /** The client info, posted as passcode. */
    private String passcode;
    /** Server-corrected request time in seconds, posted as time. */
    private Long time;

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    /**
     * Writes passcode; read back with getPasscode.
     */
    public void setClientInfo(String clientInfo) {
        this.passcode = clientInfo;
    }

    /**
     * Boxes the primitive into time; getTime stays null until this runs.
     */
    public void setTimestamp(long time) {
        this.time = time;
    }

    public String getBduss() {
        return bduss;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getStoken() {
        return stoken;
    }

    public String getPasscode() {
        return passcode;
    }

    public Long getTime() {
        return time;
    }

    private String deviceId;
    private String deviceInfo;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
