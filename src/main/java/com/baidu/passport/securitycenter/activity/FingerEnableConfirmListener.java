/*
 * Listener for the finger-login enable confirm button, built with the FingerLoginActivity it
 * belongs to.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

/**
 * Does nothing on click. A view given this listener becomes clickable but has no action.
 */
class FingerEnableConfirmListener implements View.OnClickListener {

    final FingerLoginActivity activity;

    FingerEnableConfirmListener(FingerLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
