package com.baidu.passport.securitycenter.lock;

import android.view.View;

/**
 * Handles the cancel button of the two-button retry dialog by stopping fingerprint authentication,
 * which dismisses the retry dialog.
 */
class VerifyFingerCancelClickListener implements View.OnClickListener {
    final FingerprintAuthCallback owner;

    VerifyFingerCancelClickListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stopAuthenticate();
    }
}
