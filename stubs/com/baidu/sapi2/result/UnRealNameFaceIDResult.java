/* Stand-in for the sign-in SDK's face result for an account without real name: the key the switch
 * request passes on. */
package com.baidu.sapi2.result;

public class UnRealNameFaceIDResult extends SapiResult {
    public String callBackKey;
}
