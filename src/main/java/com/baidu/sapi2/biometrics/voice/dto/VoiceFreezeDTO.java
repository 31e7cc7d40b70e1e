/*
 * Parameters for the voice freeze page; freezeTimeLeft counts minutes, whereas the result classes
 * report freeze times in seconds.
 */
package com.baidu.sapi2.biometrics.voice.dto;

import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;

/**
 * 声纹冻结页参数
 */
public class VoiceFreezeDTO extends SapiBiometricDto {
    public String passProductId;
    /** 剩余冻结时长, 单位分钟 */
    public int freezeTimeLeft;
}
