/* Stand-in for the sign-in SDK's fingerprint callback: 0 = the finger matched, else the failure. */
package com.baidu.sapi2.touchid;

public abstract class FingerprintCallback {
    public abstract void onCall(int retCode);
}
