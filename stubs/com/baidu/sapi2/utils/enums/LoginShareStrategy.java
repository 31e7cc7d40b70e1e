/* Stand-in for the sign-in SDK's login-sharing strategy between apps (the stand-in shares none). */
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy {
    CHOICE
}
