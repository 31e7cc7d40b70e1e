package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.dataobject.Account;

/**
 * Makes the new account current off the UI thread, then runs its bind check on the UI thread, so the
 * check always follows the switch.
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
        activity.prefs.setCurLoginAccount(newAccount);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.checkCurrentAccountBind(newAccount);
    }
}
