/*
 * Handles the cancel button of the fingerprint disable dialog; clicking changes nothing, so
 * fingerprint login stays on.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class FingerDisableCancelListener implements View.OnClickListener {

    final FingerLoginActivity activity;

    FingerDisableCancelListener(FingerLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 什么也不做
    }
}
