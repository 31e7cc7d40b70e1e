/*
 * Carries the caller's bduss and stoken into execute, which rejects the call when either one is
 * null or empty.
 */
package com.baidu.sapi2.biometrics.signature;

import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;

public class SapiSignatureParams extends SapiBiometricDto {
    private String bduss;
    private String stoken;

    public String getBduss() {
        return bduss;
    }

    public String getStoken() {
        return stoken;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }
}
