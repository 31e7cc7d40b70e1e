package com.baidu.sapi2.biometrics.voice.callback;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.voice.result.VoiceFreezeResult;

/**
 * 声纹冻结页回调
 */
public abstract class VoiceFreezeCallback implements SapiBiometricCallback<VoiceFreezeResult> {

    /**
     * 用户在冻结页点了取消
     */
    public abstract void onCancel();
}
