package com.baidu.sapi2.biometrics.voice.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 声纹冻结页结果
 */
public class VoiceFreezeResult extends SapiBiometricResult {
}
