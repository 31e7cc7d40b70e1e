/*
 * Plain holder of voice verification parameters: product id, session credentials and uid, all set
 * directly as public fields.
 */
package com.baidu.sapi2.biometrics.voice.dto;

import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;

/**
 * 声纹验证参数
 */
public class VoiceIdentifyDTO extends SapiBiometricDto {
    public String passProductId;
    public String bduss;
    public String stoken;
    public String uid;
}
