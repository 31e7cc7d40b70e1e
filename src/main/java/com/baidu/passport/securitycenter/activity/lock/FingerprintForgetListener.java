/*
 * Handles clicks on the fingerprint lock screen's password link. It logs a stat event and opens
 * LockForgetLoginActivity with verify type 2001 in its options bundle.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.os.Bundle;
import android.view.View;

import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;

class FingerprintForgetListener implements View.OnClickListener {
    final VerifyFingerLockActivity activity;
    FingerprintForgetListener(VerifyFingerLockActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Bundle options = new Bundle();
        // 2001 marks the fingerprint screen as the caller; the gesture screen forwards its own
        // mode under this same key.
        options.putInt("verify_type", 2001);
        StatHelper.onEvent("finger_lock", "forget");
        UiUtils.startActivity(activity,
                LockForgetLoginActivity.class,
                options);
    }

}
