/*
 * Login callback for SecurityCheckFragment. After a successful login it either refreshes the
 * fragment at once, when a fingerprint or app lock is already set, or starts the lock guide
 * through securityCheckHelper. An error only releases the login manager.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.text.TextUtils;

import app.login.listener.LoginCallback;

class SecurityCheckLoginCallback extends LoginCallback {

    SecurityCheckLoginCallback(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    final SecurityCheckFragment fragment;

    @Override
    public void onReady(Activity activity) {
        // The login manager is released on both ready and error.
        fragment.loginManager.release();
        // Rechecks only when a fingerprint lock or a non-empty app lock is set; otherwise the lock
        // guide opens, and its result 1004 triggers the recheck.
        if (fragment.prefs.isFingerprintLock() || !TextUtils.isEmpty(fragment.prefs.getAppLock())) {
            fragment.prefs.setToolFgRecheck(true);
            fragment.prefs.setSecCheckFgRecheck(true);
            // onHiddenChanged(false) is called directly so the fragment runs its shown-again path,
            // with both recheck flags already set above.
            fragment.onHiddenChanged(false);
        } else {
            fragment.securityCheckHelper.startLockGuide();
        }
    }

    @Override
    public void onError(String errorCode, String errorDesc) {
        fragment.loginManager.release();
    }
}
