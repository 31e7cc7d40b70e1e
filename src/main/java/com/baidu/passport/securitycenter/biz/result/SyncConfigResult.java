package com.baidu.passport.securitycenter.biz.result;

/**
 * Result of a config sync. Fields start at 0, null and false until set. faceLoginEnable starts
 * true, has no setter and is changed only by direct assignment.
 */
public class SyncConfigResult extends ResultSupport {
    public boolean faceLoginEnable=true;
    private int otpTimeStep;
    private String upwardSmsNum;
    private boolean emailVerifyEnable;
    private boolean sapiSignatureEnable;

    public void setOtpTimeStep(int otpTimeStep) {
        this.otpTimeStep = otpTimeStep;

    }

    public void setEmailVerifyEnable(boolean emailVerifyEnable) {
        this.emailVerifyEnable = emailVerifyEnable;
    }

    public void setSapiSignatureEnable(boolean sapiSignatureEnable) {
        this.sapiSignatureEnable = sapiSignatureEnable;
    }


    public int getOtpTimeStep() {
        return otpTimeStep;
    }

    public String getUpwardSmsNum() {
        return upwardSmsNum;
    }

    public boolean isEmailVerifyEnable() {
        return emailVerifyEnable;
    }

    public boolean isSapiSignatureEnable() {
        return sapiSignatureEnable;
    }

    public void setUpwardSmsNum(String upwardSmsNum) {
        this.upwardSmsNum = upwardSmsNum;
    }
}
