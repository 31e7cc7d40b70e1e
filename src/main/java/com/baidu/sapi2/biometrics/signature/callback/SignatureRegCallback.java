package com.baidu.sapi2.biometrics.signature.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.signature.result.SignatureRegResult;

/**
 * 注册，复写该回调，在成功回调中处理返回结果。
 *
 * @filename SignatureRegCallback.java
 */
public abstract class SignatureRegCallback implements SapiBiometricCallback<SignatureRegResult> {

}
