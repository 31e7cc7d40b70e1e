/*
 * Verification code result: the six digits to read aloud and, when the account is frozen, total
 * and remaining freeze seconds.
 */
package com.baidu.sapi2.biometrics.voice.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 获取声纹验证码结果
 */
public class GetVoiceIdentifyCodeResult extends SapiBiometricResult {

    /** 需要用户念出的6位数字 */
    public String identifyCode;

    /** 冻结(错误码4)时: 冻结总时长与剩余时长, 单位秒 */
    public int freezeSeconds;

    public int freezeSecondsLeft;
}
