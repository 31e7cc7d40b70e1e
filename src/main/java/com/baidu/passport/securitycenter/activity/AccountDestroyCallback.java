/*
 * Handles the web view's account-destroy event by deleting the locally stored current login
 * account through the owning activity. When no account is stored as current, the event is ignored.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.sapi2.SapiWebView;

class AccountDestroyCallback extends SapiWebView.AccountDestoryCallback {

    AccountDestroyCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public void onAccountDestory(AccountDestoryResult result) {
        Account account = SecurityPrefs.getInstance(activity).getCurLoginAccount();
        if (account == null) {
            return;
        }
        activity.deleteAccount(account);
    }
}
