/*
 * Mutable holder for AccountService.lockAccount, adding to BaseRequest's app and session fields.
 * It carries identity fields (user name, cert number, phone, email) and an expiry, plus bduss,
 * ptoken, stoken, passcode and time. Callers fill it through setters and read it back through
 * getters. Nothing is checked, so any field can stay null.
 */
package com.baidu.passport.securitycenter.api.request;

public class AccountRequest extends BaseRequest {
    private String userName;
    private String certNo;
    private String phone;
    private String email;
    /**
     * Boxed Long, so it reads null, not 0, until setExpireTime runs.
     */
    private Long expireTime;

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Long getExpireTime() {
        return this.expireTime;
    }

    private String bduss;
    private String ptoken;
    private String stoken;
    /** The password the user gave (the client info), posted as passcode. */
    private String passcode;
    /** Server-corrected request time in seconds, posted as time. */
    private Long time;

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    /**
     * Writes passcode; the value is read back with getPasscode, since there is no getPassword.
     */
    public void setPassword(String password) {
        this.passcode = password;
    }

    /**
     * Boxes the primitive into time, so getTime is null until this has been called.
     */
    public void setTimestamp(long time) {
        this.time = time;
    }

    public String getBduss() {
        return bduss;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getStoken() {
        return stoken;
    }

    public String getPasscode() {
        return passcode;
    }

    public Long getTime() {
        return time;
    }
}
