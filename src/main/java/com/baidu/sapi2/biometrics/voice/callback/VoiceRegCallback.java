/*
 * Base callback for voice enrollment results; its empty onStart and onFinish let subclasses
 * override only the other SapiBiometricCallback methods they need.
 */
package com.baidu.sapi2.biometrics.voice.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.voice.result.VoiceRegResult;

/**
 * 声纹录入回调
 */
public abstract class VoiceRegCallback implements SapiBiometricCallback<VoiceRegResult> {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
