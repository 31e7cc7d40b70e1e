/*
 * Carries the outcome of an account unlock request: unlock status, service time and user id as
 * strings. It also adds texts for codes "1" to "5" to SapiResult's table, so getMessage can
 * resolve them.
 */
package com.baidu.passport.securitycenter.biz.result;

/**
 * Account unlock service result.
 */
public class AccountUnlockResult extends SapiResult {

    /**
     * Stays null until setUnlockStatus is called.
     */
    private String unlockStatus;
    private String serviceTime;
    private String userId;

    public AccountUnlockResult() {
        messages.put("1", "用户信息获取失败,请稍后再试");
        messages.put("2", "系统繁忙，请稍后再试");
        messages.put("3", "您的操作过于频繁，请30秒后再试~");
        messages.put("4", "操作太频繁，请稍后再试");
        messages.put("5", "请校准时间后再操作");
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getUnlockStatus() {
        return this.unlockStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUnlockStatus(String unlockStatus) {
        this.unlockStatus = unlockStatus;
    }
}
