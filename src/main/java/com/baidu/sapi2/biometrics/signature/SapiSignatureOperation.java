/*
 * Names the four signature operations as shared constants. SapiSignatureManager.execute matches
 * them by identity, so callers must pass these exact instances, and type serves only as a label.
 */
package com.baidu.sapi2.biometrics.signature;

import com.baidu.sapi2.biometrics.base.SapiBiometricOperation;

public class SapiSignatureOperation implements SapiBiometricOperation {
    public static final SapiSignatureOperation REG = new SapiSignatureOperation("REG");
    public static final SapiSignatureOperation AUTHEN = new SapiSignatureOperation("AUTHEN");
    public static final SapiSignatureOperation CLEAR = new SapiSignatureOperation("CLEAR");
    public static final SapiSignatureOperation STATUS = new SapiSignatureOperation("STATUS");
    public String type;

    public SapiSignatureOperation(String type) {
        this.type = type;
    }
}
