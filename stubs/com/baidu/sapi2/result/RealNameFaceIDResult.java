/* Stand-in for the sign-in SDK's face result for a real-name account: the key the switch request
 * passes on. */
package com.baidu.sapi2.result;

public class RealNameFaceIDResult extends SapiResult {
    public String callBackKey;
    public String authSid;
}
