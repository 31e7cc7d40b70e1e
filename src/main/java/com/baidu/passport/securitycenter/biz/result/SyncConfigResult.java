package com.baidu.passport.securitycenter.biz.result;

/**
 * Result of a config sync. Fields start at 0, null and false until set. active starts true, has no
 * setter and is changed only by direct assignment.
 */
public class SyncConfigResult extends ResultSupport {
    public boolean active=true;
    private int version;
    private String configValue;
    private boolean enabled;
    private boolean notify;

    public void setVersion(int version) {
        this.version = version;

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }


    public int getVersion() {
        return version;
    }

    public String getConfigValue() {
        return configValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
