package com.baidu.sapi2.biometrics.voice.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.voice.result.GetVoiceRegCodeResult;

/**
 * 获取声纹录入码回调
 */
public abstract class GetVoiceRegCodeCallback implements SapiBiometricCallback<GetVoiceRegCodeResult> {
}
