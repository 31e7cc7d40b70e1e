package com.baidu.sapi2.biometrics.voice.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.voice.result.VoiceStatusCheckResult;

/**
 * 声纹状态查询回调
 */
public abstract class VoiceStatusCheckCallback implements SapiBiometricCallback<VoiceStatusCheckResult> {
}
