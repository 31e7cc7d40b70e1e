/*
 * Registration result built on SapiBiometricResult. It carries the signature count, the
 * enoughFeature value and the authtoken, and defines codes 8, 12 and 40.
 */
package com.baidu.sapi2.biometrics.signature.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 电子签名注册结果返回类
 *
 * @filename SignatureRegResult.java
 */
public class SignatureRegResult extends SapiBiometricResult {

    /**
     * 该用户到目前已注册过的电子签名个数
     */
    public int signCount;

    public int enoughFeature;

    /**
     * 错误码为0：返回已经包装好用于后续流程验证的authtoken
     */
    public String authtoken;

    public static final int ERROR_CODE_NOREG = 8;

    public static final int ERROR_CODE_AUTHSID = 12;

    public static final int ERROR_CODE_NONEED_AUTHSID = 40;

    public static final String ERROR_MSG_AUTHSID = "请先认证";

    /**
     * Java runs super() before the put, so the inherited msgMap gains this code 12 message on top
     * of whatever the base constructor left in it.
     */
    public SignatureRegResult() {
        super();
        msgMap.put(ERROR_CODE_AUTHSID, ERROR_MSG_AUTHSID);
    }
}
