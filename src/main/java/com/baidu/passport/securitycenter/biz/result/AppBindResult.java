package com.baidu.passport.securitycenter.biz.result;

/**
 * App绑定的返回
 */
public class AppBindResult extends SapiResult {
}
