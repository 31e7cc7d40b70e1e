/*
 * Request for OtpService.autoUnbindOtp naming a uid and device and the ids to unbind in one call.
 * Nonce, sign, expiry, app and OTP serials, ptoken, stoken and time travel with it. Callers fill
 * the id list through getUnbindIds.
 */
package com.baidu.passport.securitycenter.api.request;

import java.util.ArrayList;
import java.util.List;

public class OtpAutoUnbindRequest extends BaseRequest {
    private String uid;
    private String deviceId;
    /**
     * Starts as an empty list and has no setter; getUnbindIds returns this same list, so ids added
     * through it are what the request carries.
     */
    private List<String> unbindIds = new ArrayList<>();
    private String nonce;
    private String sign;
    /**
     * Boxed, so it is null until setExpireTime runs.
     */
    private Long expireTime;

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSign() {
        return sign;
    }

    public List<String> getUnbindIds() {
        return unbindIds;
    }

    public String getNonce() {
        return nonce;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    private String appSn;
    private String otpSn;
    private String ptoken;
    private String stoken;
    /** Server-corrected request time in seconds, posted as time. */
    private Long time;

    public void setAppSn(String appSn) {
        this.appSn = appSn;
    }

    public String getAppSn() {
        return appSn;
    }

    public void setOtpSn(String otpSn) {
        this.otpSn = otpSn;
    }

    public String getOtpSn() {
        return otpSn;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getStoken() {
        return stoken;
    }

    public Long getTime() {
        return time;
    }
}
