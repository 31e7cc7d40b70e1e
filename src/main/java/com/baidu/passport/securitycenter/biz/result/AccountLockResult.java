/*
 * Carries the outcome of an account lock request: lock timeout, service time and lock status as
 * strings. It also adds lock-specific texts for codes "1" to "5" to the inherited SapiResult
 * table, so getMessage can resolve them.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * Account lock service result.
 */
public class AccountLockResult extends SapiResult {

    private String lockTimeout;
    private String serviceTime;
    private String lockStatus;

    public AccountLockResult() {
        // These run after SapiResult's constructor has filled the base entries, so each of these
        // keys replaces any base entry with the same key.
        messages.put("1", "用户信息获取失败,请稍后再试");
        messages.put("2", "系统繁忙，请稍后再试");
        messages.put("3", "您的操作过于频繁，请30秒后再试~");
        messages.put("4", "操作太频繁，请稍后再试");
        messages.put("5", "请校准时间后在操作");
    }

    public void setLockTimeout(String lockTimeout) {
        this.lockTimeout = lockTimeout;
    }

    public String getLockTimeout() {
        return this.lockTimeout;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getLockStatus() {
        return this.lockStatus;
    }
}
