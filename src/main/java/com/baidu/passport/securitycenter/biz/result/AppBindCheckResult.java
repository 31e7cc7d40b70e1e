/*
 * Reports whether the app is bound, along with a bind token.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * App绑定情况检查返回
 */
public class AppBindCheckResult extends SapiResult {

    public boolean bound;
    public String bindToken;
}
