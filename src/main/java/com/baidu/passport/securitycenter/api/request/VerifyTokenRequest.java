package com.baidu.passport.securitycenter.api.request;

/**
 * Unlike the other requests it does not extend BaseRequest. It has no appId, sessionId, signKey,
 * channel or appName.
 */
public class VerifyTokenRequest {
    private String nonce;
    private Long expireTime;
    private String sign;

    public String getNonce() {
        return nonce;
    }

    public String getSign() {
        return sign;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    private String channel;
    private Long time;
    private String baiduId;

    public String getChannel() {
        return channel;
    }

    public Long getTime() {
        return time;
    }

    public String getBaiduId() {
        return baiduId;
    }

    /** Posted as the channel. */
    public void setSessionId(String channel) {
        this.channel = channel;
    }

    /** Posted as the baidu id. */
    public void setAppId(String baiduId) {
        this.baiduId = baiduId;
    }

    /** The client info; the unicast query does not post it. */
    private String clientInfo;

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }
}
