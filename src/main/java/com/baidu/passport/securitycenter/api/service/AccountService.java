/*
 * Account protection contract: lockAccount takes an AccountRequest and unlockAccount a
 * SecurityRequest, each returning its result. checkAccountSecurity returns void and reports
 * through the listener it is given along with a CredentialRequest.
 */
package com.baidu.passport.securitycenter.api.service;

import com.baidu.passport.securitycenter.biz.result.AccountLockResult;
import com.baidu.passport.securitycenter.biz.result.AccountUnlockResult;
import com.baidu.passport.securitycenter.api.listener.AccountSecurityCheckListener;
import com.baidu.passport.securitycenter.api.request.AccountRequest;
import com.baidu.passport.securitycenter.api.request.CredentialRequest;
import com.baidu.passport.securitycenter.api.request.SecurityRequest;

public interface AccountService {
    /**
     * 用户账号挂失
     */
    AccountLockResult lockAccount(AccountRequest request);

    /**
     * 解挂
     */
    AccountUnlockResult unlockAccount(SecurityRequest request);

    /**
     * 查询账号安全接口
     */
    void checkAccountSecurity(AccountSecurityCheckListener listener, CredentialRequest request);

}
