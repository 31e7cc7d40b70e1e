/*
 * Adds OTP unbind texts for codes "1" to "5" and "102001" to SapiResult's table, so getMessage
 * resolves them.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * Unbind Otp service response result.
 */
public class OtpUnbindResult extends SapiResult {

    public OtpUnbindResult() {
        messages.put("1", "解绑失败");
        messages.put("2", "动态密码错误");
        messages.put("3", "用户信息获取失败");
        messages.put("4", "绑定信息不对应，可能已换绑");
        messages.put("5", "解绑次数过多，请您稍后再试");
        messages.put("102001", "用户已解绑");
    }
}
