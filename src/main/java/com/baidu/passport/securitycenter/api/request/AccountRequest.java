package com.baidu.passport.securitycenter.api.request;

/**
 * Input for lockAccount. It has the same fields as SecurityRequest but is a separate type, so
 * edits to one are not carried to the other.
 */
public class AccountRequest extends BaseRequest {
    private String userName;
    private String certNo;
    private String phone;
    private String email;
    /**
     * Boxed Long, so null means no expiry was set, which is distinct from zero.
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
