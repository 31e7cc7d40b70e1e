/* Stand-in for the sign-in SDK's face-login status: the switch, the face state (1 registered,
 * 2 not registered) and the values registration or verification needs. */
package com.baidu.sapi2.result;

public class FaceLoginStatusResult extends SapiResult {
    public boolean faceLoginSwitch;
    public int status;
    public String authsid;
    public String livingUname;
    public String authWidgetURL;
}
