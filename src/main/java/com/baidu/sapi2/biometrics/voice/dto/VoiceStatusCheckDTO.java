/*
 * Parameters for a voice status query; unlike the identify and enrollment parameters, it carries
 * no uid.
 */
package com.baidu.sapi2.biometrics.voice.dto;

import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;

/**
 * 声纹状态查询参数
 */
public class VoiceStatusCheckDTO extends SapiBiometricDto {
    public String passProductId;
    public String bduss;
    public String stoken;
}
