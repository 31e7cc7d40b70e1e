/*
 * Authentication result built on SapiBiometricResult. It adds the authtoken, the SignatureStatItem
 * with the request data and a signid, and defines error code 9 for a failed prediction.
 */
package com.baidu.sapi2.biometrics.signature.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;

/**
 * 电子签名认证结果返回类
 *
 * @filename SignatureAuthenResult.java
 */
public class SignatureAuthenResult extends SapiBiometricResult {

    /**
     * 预测失败用户的错误码
     */
    public static final int ERROR_CODE_PREDICT_ERROR = 9;

    /**
     * 错误码为0：返回已经包装好用于后续流程验证的authtoken
     */
    public String authtoken;

    /**
     * 网络请求所需数据的封装
     */
    public SignatureStatItem item;

    public int signid;
}
