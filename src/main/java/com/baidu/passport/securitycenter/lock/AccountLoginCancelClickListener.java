/*
 * Handles the cancel button of the account-login dialog: it stops fingerprint authentication and
 * then dismisses that dialog, which stopAuthenticate itself does not close.
 */
package com.baidu.passport.securitycenter.lock;

import android.view.View;

class AccountLoginCancelClickListener implements View.OnClickListener {
    final FingerprintAuthCallback owner;

    AccountLoginCancelClickListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stopAuthenticate();
        UiUtils.dismissDialog(owner.activity, owner.accountLoginDialog);
    }
}
