package com.baidu.passport.securitycenter.biz.result;

/**
 * OTP初始化结果
 */
public class OtpInitResult extends SapiResult {

    private String initToken;
    private String appSn;

    /**
     * Code 2 means the APPSN is already bound; code 3 means requests came too often.
     */
    public OtpInitResult() {
        messages.put("1", "初始化失败");
        messages.put("2", "APPSN已绑定");
        messages.put("3", "请求频率过高");
    }

    public void setAppSn(String sn) {
        this.appSn = sn;
    }

    public void setInitToken(String initToken) {
        this.initToken = initToken;
    }

    public String getInitToken() {
        return this.initToken;
    }

    public String getAppSn() {
        return this.appSn;
    }
}
