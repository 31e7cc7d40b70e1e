/*
 * Switches the current login account off the main thread and then refreshes the security-check
 * fragment. The background step only stores the chosen account as current and returns 0, which
 * onPostExecute ignores. Afterwards the switch dialog is dismissed, and an auth query is started
 * with the account the click listener was created with.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.dataobject.Account;

/**
 * 切换账号异步任务
 */
class SwitchAccountTask extends AsyncTask<Account, Integer, Integer> {

    final AccountSwitchClickListener clickListener;

    /**
     * Constructor
     *
     * @param clickListener AccountSwitchClickListener
     */
    SwitchAccountTask(AccountSwitchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected Integer doInBackground(Account... params) {
        clickListener.fragment.prefs.setCurLoginAccount(params[0]);
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The refresh depends on isAdded(). The dismiss and auth query below run either way.
        if (clickListener.fragment.isAdded()) {
            clickListener.fragment.refreshAccountInfo();
        }
        clickListener.fragment.accountSwitchDialog.dismiss();
        clickListener.fragment.queryAuth(1, clickListener.account);
    }
}
