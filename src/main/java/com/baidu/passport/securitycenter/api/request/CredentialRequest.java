/*
 * Public-field request for AccountService.checkAccountSecurity; callers assign verification,
 * identity, card and session values directly, each null until set.
 */
package com.baidu.passport.securitycenter.api.request;

public class CredentialRequest extends BaseRequest{
    public String verifyCode;
    public String realName;
    public String mobile;
    public String bankCardNo;
    public String idNumber;
    public String bduss;
    public String ptoken;
    public String appSn;
    public String otpSn;
    public String passcode;
}
