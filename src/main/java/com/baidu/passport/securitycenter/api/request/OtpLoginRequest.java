/*
 * Request for OtpService.loginOtp listing the accounts to log in on one device, with an expiry;
 * sign, nonce, appSn and otpSn are public fields assigned directly.
 */
package com.baidu.passport.securitycenter.api.request;

import com.baidu.passport.securitycenter.biz.dataobject.Account;

import java.util.ArrayList;
import java.util.List;

public class OtpLoginRequest extends BaseRequest {
    /**
     * Starts empty; setAccounts stores the given reference without copying, so a null argument
     * makes getAccounts return null.
     */
    private List<Account> accounts = new ArrayList<>();
    private String deviceId;
    private Long expireTime;
    public String sign;
    public String nonce;

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String appSn;
    public String otpSn;
    private String passcode;
    private Long time;

    public String getPasscode() {
        return passcode;
    }

    public Long getTime() {
        return time;
    }
}
