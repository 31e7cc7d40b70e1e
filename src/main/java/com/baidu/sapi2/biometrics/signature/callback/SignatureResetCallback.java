package com.baidu.sapi2.biometrics.signature.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.signature.result.SignatureResetResult;

/**
 * 重置(清空笔迹)，复写该回调，在成功回调中处理返回结果。
 *
 * @filename SignatureResetCallback.java
 */
public abstract class SignatureResetCallback implements SapiBiometricCallback<SignatureResetResult> {

}
