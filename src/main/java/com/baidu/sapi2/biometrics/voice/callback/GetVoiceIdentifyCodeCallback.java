package com.baidu.sapi2.biometrics.voice.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.voice.result.GetVoiceIdentifyCodeResult;

/**
 * 获取声纹验证码回调
 */
public abstract class GetVoiceIdentifyCodeCallback implements SapiBiometricCallback<GetVoiceIdentifyCodeResult> {
}
