/* Stand-in for the sign-in SDK's account manager (provisional, for the biometrics build: the lead's
 * sign-in SDK stand-ins replace this file). No one is signed in here. */
package com.baidu.sapi2;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }
}
