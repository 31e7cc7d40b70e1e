/*
 * Turns on the fingerprint lock. onFingerprintAuthenticated enables it, clears the app lock, logs
 * a stat event and closes the activity. onRequestPermissionsResult handles request code 0. When
 * permission is granted, it shows an enrollment guide dialog if no fingerprint is enrolled, with
 * the button going to LockGuideSettingsListener. Otherwise it starts fingerprint authentication
 * with argument 0.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.lock.FingerprintAuthCallback;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.view.ConfirmDialog;

/**
 * onCreate finishes at once, so only onFingerprintAuthenticated and the permission result do any work.
 */
public class LockGuideActivity extends SCBaseActivity {
    /**
     * Enrollment guide dialog, replaced by a new one each time permission is granted without an
     * enrolled fingerprint.
     */
    ConfirmDialog dialog;
    private FingerprintManager mFingerprintManager;
    private FingerprintAuthCallback mFingerprintHelper;

    /**
     * Both lock prefs are written before finish. Setting the app lock to null is what the gesture
     * screen reads as the gesture lock being off.
     */
    public void onFingerprintAuthenticated() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(this);
        prefs.setFingerprintLock(true);
        prefs.setAppLock(null);
        StatHelper.onEvent("finger_lock", "login_set");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        // Empty or denied results are ignored, and only the first grant result is checked.
        if (reqCode == 0 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With no enrolled fingerprint, authentication cannot run, so the user is guided
                // toward enrollment instead.
                if (!mFingerprintManager.hasEnrolledFingerprints()) {
                    dialog = new ConfirmDialog(this, R.style.SCDialog);
                    dialog.hideIcon();
                    dialog.setTitleText(getString(R.string.sc_lock_finger_no_enroll), false);
                    dialog.setContentText(getString(R.string.sc_lock_finger_setting_enroll_guide));
                    dialog.setButtonCount(1);
                    dialog.setPositiveButton(getString(R.string.sc_app_fingerprint_lock_ok), new LockGuideSettingsListener(this));
                    dialog.show();
                } else {
                    mFingerprintHelper.startAuthenticate(0);
                }
            }
        }
    }
}
