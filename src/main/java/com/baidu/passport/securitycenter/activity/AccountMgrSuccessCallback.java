/*
 * After an unbind succeeds, reloads the bound account list from prefs into the activity and
 * redraws it. It also sets the tool and security-check recheck flags, so both run again.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.unbind.AccountUnbinder;

class AccountMgrSuccessCallback implements AccountUnbinder.UnbindSuccessListener {
    final AccountMgrActivity activity;

    AccountMgrSuccessCallback(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.accounts = this.activity.prefs.getBindAccountList();
        this.activity.refreshAccounts();
        this.activity.prefs.setToolFgRecheck(true);
        this.activity.prefs.setSecCheckFgRecheck(true);
    }
}
