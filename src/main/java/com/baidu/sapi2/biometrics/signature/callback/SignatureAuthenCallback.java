package com.baidu.sapi2.biometrics.signature.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.signature.result.SignatureAuthenResult;

/**
 * 认证，复写该回调，在成功回调中处理返回结果。
 *
 * @filename SignatureAuthenCallback.java
 */
public abstract class SignatureAuthenCallback implements SapiBiometricCallback<SignatureAuthenResult> {

}
