/*
 * Holds the OTP serial and seed from an init request. It adds texts for codes "1" to "3" to
 * SapiResult's table; both values stay null until their setters run.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * OTP初始化结果
 */
public class OtpInitResult extends SapiResult {

    private String otpSn;
    private String otpSeed;

    public OtpInitResult() {
        messages.put("1", "初始化失败");
        messages.put("2", "APPSN已绑定");
        messages.put("3", "请求频率过高");
    }

    public void setOtpSeed(String otpSeed) {
        this.otpSeed = otpSeed;
    }

    public void setOtpSn(String otpSn) {
        this.otpSn = otpSn;
    }

    public String getOtpSn() {
        return this.otpSn;
    }

    public String getOtpSeed() {
        return this.otpSeed;
    }
}
