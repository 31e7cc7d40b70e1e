/*
 * Adds protection-check texts for codes "1", "2", "4" and "5" to SapiResult's table. Code "3"
 * falls back to the server message or the default text.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * Account Protection Check Result.
 */
public class AccountProtectionCheckResult extends SapiResult {

    public AccountProtectionCheckResult() {
        messages.put("1", "用户信息获取失败,请稍后再试");
        messages.put("2", "系统繁忙，请稍后再试");
        messages.put("4", "操作太频繁，请稍后再试");
        messages.put("5", "请校准时间后再操作");
    }

}
