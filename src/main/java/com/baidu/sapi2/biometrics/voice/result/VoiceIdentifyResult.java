/*
 * Voice verification result: the token issued on success, and total and remaining freeze seconds
 * when verification is frozen.
 */
package com.baidu.sapi2.biometrics.voice.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 声纹验证结果
 */
public class VoiceIdentifyResult extends SapiBiometricResult {

    /** 验证通过时服务端下发的verifytoken */
    public String voiceIdentifyToken;

    /** 冻结(错误码4)时: 冻结总时长与剩余时长, 单位秒 */
    public int freezeSeconds;

    public int freezeSecondsLeft;
}
