/*
 * Cancel button handler for the no-fingerprint dialog of VerifyFingerLockActivity; a click only
 * calls the activity's dismissDialog.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.view.View;

class NoFingerprintCancelListener implements View.OnClickListener {
    final VerifyFingerLockActivity activity;

    NoFingerprintCancelListener(VerifyFingerLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissDialog();
    }
}
