/*
 * Retry button of the bind-failure dialog: reruns the check with the listener, host and account
 * stored on the helper at click time.
 */
package com.baidu.passport.securitycenter.lock;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final AccountBindHelper owner;

    RetryClickListener(AccountBindHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startAccountAction(owner.listener, owner.overrideActivity, owner.account);
    }
}
