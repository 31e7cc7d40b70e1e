/*
 * Reacts to the outcome of a bind flow started from the account manager screen. On cancel, it
 * removes the chosen account from prefs when the live session belongs to another uid. On success
 * or finish, it redraws the list and sets the tool and security-check recheck flags in prefs. Each
 * method first runs the base listener's behavior.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

class AccountMgrSessionCallback extends AccountBindHelper.BindListener {
    final AccountMgrActivity activity;
    final Account account;

    AccountMgrSessionCallback(AccountMgrActivity activity, Account account) {
        super();
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        SapiAccount sa = SapiAccountManager.getInstance().getSession();
        // Removal needs both an account and a live session. A session with the same uid keeps the
        // account.
        if (account != null && sa != null && !sa.uid.equals(account.getUid())) {
            this.activity.prefs.removeAccount(account);
            this.activity.refreshAccounts();
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        this.activity.refreshAccounts();
        this.activity.prefs.setSecCheckFgRecheck(true);
        this.activity.prefs.setToolFgRecheck(true);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Finish reloads the bound list from prefs before redrawing, while success redraws the
        // list the activity already holds.
        this.activity.accounts = this.activity.prefs.getBindAccountList();
        this.activity.refreshAccounts();
        this.activity.prefs.setToolFgRecheck(true);
        this.activity.prefs.setSecCheckFgRecheck(true);
    }
}
