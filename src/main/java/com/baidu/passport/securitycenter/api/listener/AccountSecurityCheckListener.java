/*
 * Callback given to AccountService.checkAccountSecurity, which returns void, so its result arrives
 * through onResult.
 */
package com.baidu.passport.securitycenter.api.listener;

import com.baidu.passport.securitycenter.biz.result.AccountSecurityCheckResult;

public interface AccountSecurityCheckListener {
    void onResult(AccountSecurityCheckResult result);
}
