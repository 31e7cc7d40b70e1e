/*
 * Request for PushService.bindPush. It holds the uid, push id, channel id, push token and bind
 * code, plus device and app details (device id, app serial, app and OS versions, model), nonce and
 * expiry. It also carries the OTP serial, session tokens, client info, a separate push app id, the
 * platform, user details and server time. Callers fill it through setters, and several setter
 * names differ from the fields they write, so match them with care.
 */
package com.baidu.passport.securitycenter.api.request;

public class PushBindRequest extends BaseRequest {

    private String uid;
    private String pushId;
    private String channelId;
    private String pushToken;
    private String bindCode;
    private String deviceId;
    private String appSn;
    private String appVersion;
    private String osVersion;
    private String model;
    /**
     * Null until setNonce is called; this class never generates one.
     */
    private String nonce;
    /**
     * Boxed, so it stays null until setExpireTime runs.
     */
    private Long expireTime;

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getPushId() {
        return pushId;
    }

    public String getAppSn() {
        return appSn;
    }

    public String getNonce() {
        return nonce;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getUid() {
        return uid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setAppSn(String appSn) {
        this.appSn = appSn;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getModel() {
        return model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private String otpSn;
    private String bduss;
    private String ptoken;
    private String stoken;
    /** The client info, posted as passcode. */
    private String passcode;
    /**
     * Distinct from the appId inherited from BaseRequest; both can be set on one request.
     */
    private String pushAppId;
    /** The platform, posted as push_device. */
    private String pushDevice;
    private String email;
    private String userName;
    private String displayName;
    /**
     * Boxed request time, written only by setServerTime.
     */
    private Long time;

    public void setOtpSn(String otpSn) {
        this.otpSn = otpSn;
    }

    public String getOtpSn() {
        return otpSn;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    /**
     * Writes passcode; read back by getPasscode.
     */
    public void setClientInfo(String clientInfo) {
        this.passcode = clientInfo;
    }

    public void setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
    }

    public String getPushAppId() {
        return pushAppId;
    }

    /**
     * Writes pushDevice; there is no getPlatform, so read it with getPushDevice.
     */
    public void setPlatform(String platform) {
        this.pushDevice = platform;
    }

    public String getPushDevice() {
        return pushDevice;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Named setServerTime here, where the other requests use setTimestamp; it boxes the long into
     * time, so getTime is null until it runs.
     */
    public void setServerTime(long time) {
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
