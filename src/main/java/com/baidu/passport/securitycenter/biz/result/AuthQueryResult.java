/*
 * Holds an auth query's expiry time, availability flag, display name, detail and brief text. It
 * adds texts for codes "1", "2", "4" and "5" to SapiResult's table, and code "3" falls back to the
 * server message or the default.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * Auth query service response result.
 */
public class AuthQueryResult extends SapiResult {


    /**
     * A boxed Long, so getExpireTime returns null until an expiry is set.
     */
    private Long expireTime;
    private boolean available;
    private String displayName;

    private String detail;

    private String brief;

    public AuthQueryResult() {
        messages.put("1", "查询失败");
        messages.put("2", "用户信息获取失败");
        messages.put("4", "验证信息不存在");
        messages.put("5", "验证信息已过期");
        // Defaults to true, so a result whose availability was never set reads as available.
        available = true;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getDetail() {
        return this.detail;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getBrief() {
        return brief;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
