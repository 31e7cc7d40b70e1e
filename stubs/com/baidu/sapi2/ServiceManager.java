/* Stand-in for the sign-in SDK's service registry: hands out the account manager. */
package com.baidu.sapi2;

public final class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public SapiAccountManager getIsAccountManager() {
        return SapiAccountManager.getInstance();
    }
}
