/*
 * Request for OtpService.upgradeOtp with the same fields as OtpUnbindRequest: uid, device id, OTP
 * code, app and OTP serials, nonce, sign, expiry, bduss, ptoken, stoken, client info and time.
 * Here stoken has a plain setStoken, while passcode is still written by setClientInfo and time by
 * setTimestamp. The two classes share no parent beyond BaseRequest, so to keep them matching, a
 * change to one must be repeated in the other.
 */
package com.baidu.passport.securitycenter.api.request;

public class OtpUpgradeRequest extends BaseRequest {
    private String uid;
    private String deviceId;
    private String otpCode;
    private String appSn;
    private String nonce;
    private String sign;
    /**
     * Boxed, so null until setExpireTime runs.
     */
    private Long expireTime;

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getNonce() {
        return nonce;
    }

    public String getAppSn() {
        return appSn;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSign() {
        return sign;
    }

    public void setAppSn(String appSn) {
        this.appSn = appSn;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    private String otpSn;
    private String bduss;
    private String ptoken;
    /**
     * Written by setStoken here, unlike OtpUnbindRequest, where setSessionKey writes it.
     */
    private String stoken;
    /** The client info, posted as passcode. */
    private String passcode;
    /** Server-corrected request time in seconds, posted as time. */
    private Long time;

    public void setOtpSn(String otpSn) {
        this.otpSn = otpSn;
    }

    public String getOtpSn() {
        return otpSn;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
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

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    /**
     * Writes passcode; getPasscode returns it.
     */
    public void setClientInfo(String clientInfo) {
        this.passcode = clientInfo;
    }

    /**
     * Boxes the primitive into time, leaving getTime null until the first call.
     */
    public void setTimestamp(long time) {
        this.time = time;
    }
}
