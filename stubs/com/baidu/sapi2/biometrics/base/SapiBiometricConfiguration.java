/* Stand-in for the biometrics base SDK's configuration: the hosts and app keys a caller sets. */
package com.baidu.sapi2.biometrics.base;

public class SapiBiometricConfiguration {
    public String passDomain;
    public String tpl;
    public String appId;
    public String appSignKey;
    public String voiceDomain;
    public String voiceServerAddress;
    public String passProductId;
    public String voiceProductId;
}
