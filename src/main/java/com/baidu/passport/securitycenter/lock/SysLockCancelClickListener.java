package com.baidu.passport.securitycenter.lock;

import android.view.View;

/**
 * Handles the single button of the lockout dialog by stopping fingerprint authentication, which
 * also dismisses the lockout dialog.
 */
class SysLockCancelClickListener implements View.OnClickListener {
    final FingerprintAuthCallback owner;

    SysLockCancelClickListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stopAuthenticate();
    }
}
