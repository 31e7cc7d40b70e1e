/*
 * Starts an account unlock once client info is ready. onFinish applies the activity's
 * configuration to a security request and fills in the captured account's bduss, ptoken and
 * stoken, the password and the session id. It then runs the request on a new AccountUnlockTask.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.request.SecurityRequest;

class AccountUnlockFinishCallback implements ClientInfoUtils.FinishListener {
    final QuickLockAccountActivity activity;
    final Account account;
    final String password;

    AccountUnlockFinishCallback(QuickLockAccountActivity activity,
            Account account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onFinish() {
        SecurityRequest request = new SecurityRequest();
        SecurityUtils.applyConfiguration(this.activity, request);
        request.setBduss(this.account.getBduss());
        request.setPassword(this.password);
        request.setPtoken(this.account.getPtoken());
        request.setStoken(this.account.getStoken());
        request.setSessionId(ClientInfoUtils.getSessionId(this.activity));

        // The task reaches the activity, account and password through this callback in each phase.
        new AccountUnlockTask(this).execute(request);
    }
}
