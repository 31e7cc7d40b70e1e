/*
 * Carries which voice operation SapiVoiceManager.execute should run: the caller sets operationType
 * to one of four values, and execute compares it by identity to pick the start method.
 */
package com.baidu.sapi2.biometrics.voice;

import com.baidu.sapi2.biometrics.base.SapiBiometricOperation;

/**
 * 声纹操作类：在此类中设置声纹操作的类型为：录入、验证、状态检查、冻结
 */
public class SapiVoiceOperation implements SapiBiometricOperation {
    /**
     * 操作类型
     */
    public OperationType operationType;

    /**
     * 声纹操作类型
     */
    public enum OperationType {
        REG("REG"),             // 声纹录入
        VERIFY("VERIFY"),       // 声纹验证
        STATUSCHECK("STATUSCHECK"),  // 是否录入声纹
        VOICEFREEZE("VOICEFREEZE"); // 声纹冻结

        /**
         * Holds the same text as the constant's own name.
         */
        public String name;

        OperationType(String name) {
            this.name = name;
        }
    }
}
