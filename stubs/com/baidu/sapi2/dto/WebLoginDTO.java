/* Stand-in for the sign-in SDK's login request. */
package com.baidu.sapi2.dto;

public class WebLoginDTO {
    public String loginType;
    /** Whether the login screen closes itself after a successful login. */
    public boolean finishActivityAfterSuc = true;
}
