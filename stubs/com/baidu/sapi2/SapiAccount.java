/* Stand-in for the sign-in SDK's account (provisional, for the biometrics build: the lead's sign-in
 * SDK stand-ins replace this file). */
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
}
