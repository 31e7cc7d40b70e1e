/*
 * Enrollment code result: a three-slot array, one code per recording round, whose unset slots stay
 * null, plus freeze seconds when frozen.
 */
package com.baidu.sapi2.biometrics.voice.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 获取声纹录入码结果
 */
public class GetVoiceRegCodeResult extends SapiBiometricResult {

    /** 三次录入各自要念的6位数字, 按下标写入 */
    public String[] voiceRegCode = new String[3];

    /** 冻结(错误码4)时: 冻结总时长与剩余时长, 单位秒 */
    public int freezeSeconds;

    public int freezeSecondsLeft;
}
