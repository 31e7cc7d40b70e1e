/*
 * Result carrying an operation token plus SapiResult's message mapping.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * App操作预处理结果
 */
public class AppOperatePreResult extends SapiResult {

    public String operateToken;
}
