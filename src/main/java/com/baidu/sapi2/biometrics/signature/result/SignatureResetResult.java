package com.baidu.sapi2.biometrics.signature.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 电子签名重置结果
 *
 * @filename SignatureResetResult.java
 */
public class SignatureResetResult extends SapiBiometricResult {

}
