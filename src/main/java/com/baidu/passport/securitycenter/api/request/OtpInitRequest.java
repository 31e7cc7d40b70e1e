/*
 * Request for OtpService.initOtp carrying a device id, app serial, expiry and time on top of
 * BaseRequest's fields; each is null until set.
 */
package com.baidu.passport.securitycenter.api.request;

public class OtpInitRequest extends BaseRequest {
    private String deviceId;
    private String appSn;
    private Long expireTime;

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getAppSn() {
        return appSn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setAppSn(String appSn) {
        this.appSn = appSn;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Server-corrected request time in seconds, posted as time. */
    private Long time;

    /**
     * Boxes the primitive into time, so getTime is null before this is first called.
     */
    public void setTimestamp(long time) {
        this.time = time;
    }

    public Long getTime() {
        return time;
    }
}
