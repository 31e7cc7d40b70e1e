/*
 * Stops fingerprint authentication when the retry dialog is cancelled without a button press, and
 * logs the event under the owner's tag.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.DialogInterface;

import com.baidu.sapi2.utils.Log;

class RetryOutsideCancelListener implements DialogInterface.OnCancelListener {
    final FingerprintAuthCallback owner;

    RetryOutsideCancelListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.e(FingerprintAuthCallback.TAG, "click outside cancel!");
        owner.stopAuthenticate();
    }
}
