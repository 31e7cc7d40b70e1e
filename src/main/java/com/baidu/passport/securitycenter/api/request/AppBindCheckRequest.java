/*
 * Public-field request passed to AppBindService.checkAppBind; fields are read and written directly
 * with no accessors, and each starts null.
 */
package com.baidu.passport.securitycenter.api.request;

public class AppBindCheckRequest extends BaseRequest {
    public String uid;
    public String appSign;
    public String extra;
    public String packageName;
    public String deviceId;
    public String bindToken;
    public String bduss;
    public String ptoken;
    public String appSn;
    public String otpSn;
    public String passcode;
    public String verifySid;
    public String nonce;
}
