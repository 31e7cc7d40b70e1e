/*
 * Voice enrollment parameters: the verification fields plus voiceCredential, and showGuidePage,
 * which decides whether the guide page shows before recording.
 */
package com.baidu.sapi2.biometrics.voice.dto;

import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;

/**
 * 声纹录入参数
 */
public class VoiceRegDTO extends SapiBiometricDto {
    public String passProductId;
    public String bduss;
    public String stoken;
    public String uid;
    public String voiceCredential;
    /** 是否先展示引导页 */
    public boolean showGuidePage;
}
