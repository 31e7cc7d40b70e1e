/*
 * Holds the new OTP seed and serial returned by an upgrade request. It adds texts for codes "1" to
 * "7" to SapiResult's table, so getMessage resolves them ahead of any server message.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * 升级OTP结果
 */
public class OtpUpgradeResult extends SapiResult {

    private String otpSeed;
    private String otpSn;

    public OtpUpgradeResult() {
        messages.put("1", "更新失败");
        messages.put("2", "动态密码错误");
        messages.put("3", "用户信息获取失败");
        messages.put("4", "绑定信息不对应，可能已换绑");
        messages.put("5", "更新频率过高（每天10次）");
        messages.put("6", "APP绑定失败");
        messages.put("7", "用户绑定失败");
    }

    public void setOtpSeed(String otpSeed) {
        this.otpSeed = otpSeed;
    }

    /**
     * otpSn and otpSeed stay null until set.
     */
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
