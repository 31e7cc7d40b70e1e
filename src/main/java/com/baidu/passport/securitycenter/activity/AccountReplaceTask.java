package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.dataobject.Account;

/**
 * Removes the old account off the UI thread, then switches to the new one on the UI thread, so the
 * switch always follows the removal.
 */
class AccountReplaceTask extends AsyncTask<Void, Void, Void> {

    final AccountMgrActivity activity;
    final Account oldAccount;
    final Account newAccount;

    AccountReplaceTask(AccountMgrActivity activity, Account oldAccount, Account newAccount) {
        this.activity = activity;
        this.oldAccount = oldAccount;
        this.newAccount = newAccount;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.accountManager.removeAccount(oldAccount);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.switchAccount(newAccount);
    }
};
