package com.baidu.passport.securitycenter.biz.result;

import java.util.HashMap;
import java.util.Map;

/**
 * OTP自动解绑服务.
 */
public class OtpAutoUnbindResult extends SapiResult {

    private Map<String, String> unbindErrors = new HashMap<>();

    public OtpAutoUnbindResult() {
        messages.put("1", "解绑失败");
        messages.put("2", "用户信息获取失败");
        messages.put("3", "绑定信息不对应，可能已换绑");
    }

    /**
     * Returns the live map, never null, so callers add each bduss's error straight into it.
     */
    public Map<String, String> getUnbindErrors() {
        return this.unbindErrors;
    }
}
