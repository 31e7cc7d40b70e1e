/* Stand-in for the sign-in SDK's user-info result: the account's uid, portrait address, secure
 * mobile and email, and whether it has a password. */
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {
    public String uid;
    public String portraitHttps;
    public String secureMobile;
    public String secureEmail;
    public boolean havePwd;
}
