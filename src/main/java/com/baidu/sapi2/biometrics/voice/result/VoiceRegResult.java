package com.baidu.sapi2.biometrics.voice.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 声纹录入结果
 */
public class VoiceRegResult extends SapiBiometricResult {
}
