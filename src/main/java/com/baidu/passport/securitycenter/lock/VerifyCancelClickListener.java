package com.baidu.passport.securitycenter.lock;

import android.view.View;

/**
 * Handles the cancel button of the verifying dialog by stopping fingerprint authentication and
 * then dismissing the owner's fingerprint dialog.
 */
class VerifyCancelClickListener implements View.OnClickListener {
    final FingerprintAuthCallback owner;

    VerifyCancelClickListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stopAuthenticate();
        UiUtils.dismissDialog(owner.activity, owner.fingerprintDialog);
    }
}
