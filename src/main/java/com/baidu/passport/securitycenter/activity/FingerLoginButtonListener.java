package com.baidu.passport.securitycenter.activity;

import android.view.View;

/**
 * Click handler that turns finger login off on its FingerLoginActivity.
 */
class FingerLoginButtonListener implements View.OnClickListener {

    final FingerLoginActivity activity;

    FingerLoginButtonListener(FingerLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.disableFingerLogin();
    }
}
