/*
 * Adds auth-confirm texts for codes "1" to "5" to SapiResult's table, so getMessage resolves them.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * Auth confirm service response result.
 */
public class AuthConfirmResult extends SapiResult {

    public AuthConfirmResult() {
        messages.put("1", "提交失败");
        messages.put("2", "动态密码错误");
        messages.put("3", "用户信息获取失败");
        messages.put("4", "验证信不存在");
        messages.put("5", "验证信息已过期");
    }
}
