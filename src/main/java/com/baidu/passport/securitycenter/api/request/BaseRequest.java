/*
 * Fields inherited by the request classes: app id, session id, sign key, channel and app name. All
 * are protected, so subclasses can read them directly. Setters exist for all five, but only appId
 * and signKey have getters here.
 */
package com.baidu.passport.securitycenter.api.request;

import java.io.Serializable;

public class BaseRequest implements Serializable {
    protected String appId;
    protected String sessionId;
    protected String signKey;
    protected String channel;
    protected String appName;

    public String getAppId() {
        return appId;
    }

    public void setSessionId(String sessionId){this.sessionId = sessionId;};

    public String getSignKey() {
        return signKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
