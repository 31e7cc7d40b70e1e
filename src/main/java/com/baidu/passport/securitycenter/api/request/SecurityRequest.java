package com.baidu.passport.securitycenter.api.request;

/**
 * Input for unlockAccount. It mirrors AccountRequest field for field, and keeping the two aligned
 * is done by hand.
 */
public class SecurityRequest extends BaseRequest {
    private String userName;
    private String certNo;
    private String phone;
    private String email;
    /**
     * Stays null until setExpireTime is called, so unboxing it without a check throws.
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
}
