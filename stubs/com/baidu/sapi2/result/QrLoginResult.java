/* Stand-in for the sign-in SDK's QR-login result: whether the login state changed. */
package com.baidu.sapi2.result;

public class QrLoginResult extends SapiResult {
    public boolean loginStatusChange;
}
