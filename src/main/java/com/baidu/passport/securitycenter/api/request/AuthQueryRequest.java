/*
 * Mutable request for AuthService.queryAuth: queryId, authCode and accessToken identify what to
 * look up. Nonce, expireTime and sign travel with bduss, ptoken, stoken, client info and time.
 * Each field has a setter and a getter, though passcode is set through setClientInfo and time
 * through setTimestamp. Nothing is checked, so any field may stay null.
 */
package com.baidu.passport.securitycenter.api.request;

public class AuthQueryRequest extends BaseRequest {
    private String queryId;
    private String authCode;
    private String accessToken;
    private String nonce;
    /**
     * Boxed, so it stays null rather than 0 until setExpireTime runs.
     */
    private Long expireTime;
    /**
     * Stored and returned exactly as given; this class does not compute it.
     */
    private String sign;

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getSign() {
        return sign;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNonce() {
        return nonce;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    private String bduss;
    private String ptoken;
    private String stoken;
    /** The client info, posted as passcode. */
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
     * Writes passcode, so the client info comes back from getPasscode.
     */
    public void setClientInfo(String clientInfo) {
        this.passcode = clientInfo;
    }

    /**
     * Boxes the long into time; getTime returns null before the first call.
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
