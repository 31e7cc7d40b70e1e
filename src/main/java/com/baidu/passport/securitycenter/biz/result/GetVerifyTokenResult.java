/*
 * Carries a token and a nonce from a verify-token request. It extends ResultSupport directly, so
 * getMessage returns the stored message without any table lookup.
 */
package com.baidu.passport.securitycenter.biz.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取verify token.
 */
public class GetVerifyTokenResult extends ResultSupport {

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    private String token;

    private String nonce;

    /**
     * Static and protected, so one map is shared by this class and all its subclasses.
     */
    protected static Map<String, String> errorMessages = new HashMap<>();

    static {
        errorMessages.put("0", "成功");
        errorMessages.put("-1", "参数错误");
        errorMessages.put("1", "管道结束，未收到消息");
        errorMessages.put("ILLEGAL_ARGUMENT_NULL", "参数不能为空");
    }
}
