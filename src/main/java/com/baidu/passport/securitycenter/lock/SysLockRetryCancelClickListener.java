package com.baidu.passport.securitycenter.lock;

import android.view.View;

/**
 * Handles the single cancel button of the retry dialog by stopping fingerprint authentication,
 * which also dismisses that dialog.
 */
class SysLockRetryCancelClickListener implements View.OnClickListener {
    final FingerprintAuthCallback owner;

    SysLockRetryCancelClickListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stopAuthenticate();
    }
}
