/*
 * Starts the account security check once client info has loaded. It fills a CredentialRequest with
 * the account's bduss and ptoken, the appSn and otpSn from prefs, and the client info. It then
 * submits the request with a SecurityCheckResultCallback that applies the answer to the fragment.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.network.api.AccountSecurityApiImpl;
import com.baidu.passport.securitycenter.api.request.CredentialRequest;

class SecurityCheckSubmitCallback implements ClientInfoUtils.FinishListener {

    SecurityCheckSubmitCallback(SecurityCheckFragment fragment, Account account) {
        this.fragment = fragment;
        this.account = account;
    }

    final SecurityCheckFragment fragment;

    final Account account;

    @Override
    public void onFinish() {
        CredentialRequest req = new CredentialRequest();
        SecurityUtils.applyConfiguration(fragment.hostActivity, req);
        req.bduss = account.getBduss();
        req.ptoken = account.getPtoken();
        req.appSn = fragment.prefs.getAppSn();
        req.otpSn = fragment.prefs.getOtpSn();
        // Runs inside onFinish, so the client info loaded by ClientInfoUtils is available at this
        // point.
        req.passcode = ClientInfoUtils.getClientInfo(fragment.activity, true);
        AccountSecurityApiImpl api = new AccountSecurityApiImpl(fragment.hostActivity);
        api.checkAccountSecurity(new SecurityCheckResultCallback(this), req);
    }
}
