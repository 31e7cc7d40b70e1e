/*
 * Handles clicks on the fingerprint area by asking the system for the fingerprint permission;
 * VerifyFingerLockActivity.onRequestPermissionsResult receives the answer.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.Manifest;
import android.view.View;

class FingerprintPermissionListener implements View.OnClickListener {
    final VerifyFingerLockActivity activity;
    FingerprintPermissionListener(VerifyFingerLockActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Request code 0 is the only code that callback acts on.
        activity.requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT},  0);
    }

}
