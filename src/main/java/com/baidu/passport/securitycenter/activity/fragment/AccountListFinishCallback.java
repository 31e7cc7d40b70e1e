/*
 * Handles the end of an unbind pass for the security-check fragment. If no bound account remains,
 * it starts login; otherwise it shows the account switcher.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.unbind.AccountUnbinder;

import java.util.List;

/**
 * 账号列表处理完成后的回调
 */
class AccountListFinishCallback implements AccountUnbinder.UnbindFinishListener {

    final SecurityCheckFragment fragment;
    final List accounts;

    /**
     * Constructor
     *
     * @param fragment SecurityCheckFragment
     * @param accounts List
     */
    AccountListFinishCallback(SecurityCheckFragment fragment, List accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public void onFinish() {
        if (fragment.prefs.getBindAccountList().isEmpty()) {
            fragment.startLoginFlow();
        } else {
            // Only the counts are compared. For example, with 3 accounts captured and 2 now bound,
            // both recheck flags are set and onHiddenChanged(false) is called as if the fragment
            // had just been shown.
            if (accounts.size() != fragment.prefs.getBindAccountList().size()) {
                fragment.prefs.setSecCheckFgRecheck(true);
                fragment.prefs.setToolFgRecheck(true);
                fragment.onHiddenChanged(false);
            }
            fragment.showAccountSwitcher();
        }
    }
}
