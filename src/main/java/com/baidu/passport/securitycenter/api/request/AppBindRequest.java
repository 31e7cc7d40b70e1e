/*
 * Public-field request for AppBindService.appBind holding AppBindCheckRequest's fields plus
 * signature and authSid; each is assigned directly and is null until set.
 */
package com.baidu.passport.securitycenter.api.request;

public class AppBindRequest extends BaseRequest {
    public String uid;

    public String appSign;
    public String extra;
    public String packageName;
    public String deviceId;

    public String signature;
    public String bindToken;
    public String bduss;
    public String ptoken;
    public String appSn;
    public String otpSn;
    public String passcode;
    public String verifySid;
    public String authSid;
    public String nonce;
}
