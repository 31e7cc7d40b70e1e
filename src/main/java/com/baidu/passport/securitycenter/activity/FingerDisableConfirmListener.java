/*
 * Confirm button handler bound to one FingerLoginActivity. Each click calls disableFingerLogin on
 * that activity and ignores which view was clicked.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

/**
 * Click handler that turns finger login off on its FingerLoginActivity.
 */
class FingerDisableConfirmListener implements View.OnClickListener {

    final FingerLoginActivity activity;

    FingerDisableConfirmListener(FingerLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.disableFingerLogin();
    }
}
