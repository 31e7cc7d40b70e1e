/*
 * Adds bind phone/email error texts to SapiResult's table, mostly for negative codes from "-11" to
 * "-26", so getMessage can resolve them.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * Bind Phone/Email service response result.
 */
public class BindSecureInfoResult extends SapiResult {

    public BindSecureInfoResult() {
        messages.put("-11", "用户未登录");
        messages.put("-12", "输入参数错误");
        messages.put("-14", "邮箱验证已失效，请重新验证");
        messages.put("-15", "验证信息过期");
        messages.put("-16", "发送验证码失败");
        messages.put("-17", "验证码发送次数过多，请稍后再试");
        messages.put("-18", "验证码错误，请重新输入");
        messages.put("-19", "验证码已失效，请重新发送");
        messages.put("-20", "验证码错误次数过多，已失效，请重新发送");
        messages.put("-21", "验证码尚未发送");
        messages.put("-22", "验证码为空");
        messages.put("-25", "邮箱已被占用");
        messages.put("-26", "手机已被占用");
        // Keys are compared as exact strings, so this entry matches only a code string equal to
        // "230051".
        messages.put("230051", "手机号格式错误");
    }
}
