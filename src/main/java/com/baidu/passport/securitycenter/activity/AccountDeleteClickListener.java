/*
 * Click handler that deletes one account. Each click asks the activity held by the enclosing
 * logout listener to delete the account captured when this handler was made.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.biz.dataobject.Account;

class AccountDeleteClickListener implements View.OnClickListener {
    final AccountMgrActivity.LogoutClickListener outer;
    final Account account;

    AccountDeleteClickListener(AccountMgrActivity.LogoutClickListener outer, Account account) {
        this.outer = outer;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        outer.activity.deleteAccount(account);
    }

}
