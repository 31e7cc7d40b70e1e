/*
 * Close button handler for the account environment screen. It finishes the activity, exactly as
 * the back handler does.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class AccountEnvCloseListener implements View.OnClickListener {

    final AccountEnvActivity activity;

    AccountEnvCloseListener(AccountEnvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
