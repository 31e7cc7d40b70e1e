/*
 * Back button handler for the account environment screen. Each click only finishes that activity.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class AccountEnvBackListener implements View.OnClickListener {

    final AccountEnvActivity activity;

    AccountEnvBackListener(AccountEnvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
