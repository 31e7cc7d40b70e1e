package com.baidu.passport.securitycenter.lock;

import android.content.DialogInterface;

import com.baidu.sapi2.utils.Log;

/**
 * Stops fingerprint authentication when the lockout dialog is cancelled without a button press,
 * and logs the event under the owner's tag.
 */
class SysLockOutsideCancelListener implements DialogInterface.OnCancelListener {
    final FingerprintAuthCallback owner;

    SysLockOutsideCancelListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.e(FingerprintAuthCallback.TAG, "click outside cancel!");
        owner.stopAuthenticate();
    }
}
