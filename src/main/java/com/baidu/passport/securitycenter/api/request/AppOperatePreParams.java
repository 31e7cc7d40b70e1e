/*
 * Plain holder on BaseRequest with no methods of its own; every field stays null until a caller
 * assigns it, and nothing here checks which ones are required.
 */
package com.baidu.passport.securitycenter.api.request;

/**
 * Input for preAppOperate: the account operation to open (action), where it was started from
 * (from), and the account and device it is for. Fields are public and written directly.
 */
public class AppOperatePreParams extends BaseRequest {
    public String uid;
    public String bduss;
    public String ptoken;
    public String action;
    public String appSn;
    public String otpSn;
    public String passcode;
    public String verifySid;
    public String from;
    public String deviceId;
    public String nonce;
}
