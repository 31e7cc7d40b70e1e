/*
 * Status query result: the raw server JSON kept beside integer security levels and status, and
 * remaining freeze seconds as a long.
 */
package com.baidu.sapi2.biometrics.voice.result;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

/**
 * 声纹状态查询结果
 */
public class VoiceStatusCheckResult extends SapiBiometricResult {

    /** 服务端返回的原始json */
    public String voiceStatusInfo;

    public int availableSecurityLevel;

    public int pendingSecurityLevel;

    public int voiceStatus;

    /** 剩余冻结时长, 单位秒 */
    public long freezeTime;
}
