package com.baidu.sapi2.biometrics.voice.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.voice.result.VoiceIdentifyResult;

/**
 * 声纹验证回调
 */
public abstract class VoiceIdentifyCallback implements SapiBiometricCallback<VoiceIdentifyResult> {
}
