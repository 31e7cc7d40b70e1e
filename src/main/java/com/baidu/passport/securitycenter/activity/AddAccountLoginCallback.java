/*
 * Login callback for adding an account, reaching everything through the AccountMgrActivity held by
 * its add-account click listener. Either outcome releases that activity's login manager. Only
 * success reloads the bound-account list from prefs, redraws it and sets the security check and
 * tools recheck flags.
 */
package com.baidu.passport.securitycenter.activity;

import android.app.Activity;

import app.login.listener.LoginCallback;

/**
 * Login callback used when adding an account. Both error and ready hide the loading indicator.
 */
class AddAccountLoginCallback extends LoginCallback {
    final AccountMgrActivity.AddAccountClickListener outer;

    AddAccountLoginCallback(AccountMgrActivity.AddAccountClickListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onError(String uname, String reason) {
        outer.activity.loginManager.release();
    }

    @Override
    public void onReady(Activity activity) {
        outer.activity.loginManager.release();
        // Reloads before refreshing so the newly added account appears in the list.
        outer.activity.accounts = outer.activity.prefs.getBindAccountList();
        outer.activity.refreshAccounts();
        // Both recheck flags are set only on success; an error leaves them as they were.
        outer.activity.prefs.setSecCheckFgRecheck(true);
        outer.activity.prefs.setToolFgRecheck(true);
    }
}
