/* Stand-in for the sign-in SDK's server environment. Its address is the app's one server-address
 * setting, lock.PassportUrls (the stand-in passport server in runs and tests). */
package com.baidu.sapi2.utils.enums;

import com.baidu.passport.securitycenter.lock.PassportUrls;

public enum Domain {
    DOMAIN_ONLINE;

    /** The server's base URL without a trailing slash; the https flag is ignored (plain http). */
    public String getURL(boolean https) {
        String url = PassportUrls.getDomain();
        return url == null ? "" : url;
    }
}
