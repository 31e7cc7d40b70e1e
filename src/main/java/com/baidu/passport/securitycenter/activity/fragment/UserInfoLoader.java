/*
 * Loads the current account's user info for the tools fragment. It first sets userInfo from the
 * extra info stored for the account's uid. It then requests fresh info from the SAPI account
 * service using the account's bduss, and UserInfoCallback merges the response.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.sapi2.SapiAccountManager;

class UserInfoLoader implements Runnable {

    UserInfoLoader(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    final ToolsFragment fragment;

    @Override
    public void run() {

        // With no logged-in account, nothing is loaded and userInfo keeps its value.
        Account currentAccount = fragment.prefs.getCurLoginAccount();
        if (currentAccount == null) {
            return;
        }

        fragment.userInfo = fragment.prefs.getExtraUserInfo(currentAccount.getUid());
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(this), currentAccount.getBduss());
    }
}
