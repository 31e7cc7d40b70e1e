/*
 * Adds push-binding texts for codes "1" to "5" to SapiResult's table, so getMessage resolves them.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * App Push token绑定推送平台返回result.
 */
public class PushBindResult extends SapiResult {

    public PushBindResult() {
        messages.put("1", "绑定失败");
        messages.put("5", "未知错误");
        messages.put("2", "用户信息获取失败");
        messages.put("3", "用户身份验证失败");
        messages.put("4", "绑定频率过高（每天10次）");
    }
}
