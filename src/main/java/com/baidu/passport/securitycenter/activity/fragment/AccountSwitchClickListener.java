/*
 * Handles a tap in the account-switch action sheet. The dialog is closed first. Then the tapped
 * item's tag decides between starting login to add an account and switching to the tapped account
 * on a background task. The account held here is the one passed in when the listener was built.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.view.ActionSheetDialog;

/**
 * 切换账号点击事件监听器
 */
class AccountSwitchClickListener implements View.OnClickListener {

    final SecurityCheckFragment fragment;
    final Account account;

    /**
     * Constructor
     *
     * @param fragment SecurityCheckFragment
     * @param account  Account
     */
    AccountSwitchClickListener(SecurityCheckFragment fragment, Account account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        fragment.accountSwitchDialog.dismiss();
        ActionSheetDialog.ActionSheetItem item = (ActionSheetDialog.ActionSheetItem) v.getTag();
        if ("add_account_from_action_sheet_dialog".equals(item.text)) {
            StatHelper.onEvent("home_account_mgr", "add");
            fragment.startLoginFlow();
        } else {
            Account account = item.account;
            // Tapping the account that matches the held uid does nothing, while an item with a
            // null account still takes the switch path.
            if (account == null || !account.getUid().equals(this.account.getUid())) {
                StatHelper.onEvent("home_account_mgr", "switch");
                new SwitchAccountTask(this).execute(item.account);
            }
        }
    }
}
