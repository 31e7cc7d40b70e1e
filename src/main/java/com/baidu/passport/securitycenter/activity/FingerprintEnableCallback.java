/*
 * Completes the fingerprint check that turns fingerprint login on; only retCode 0 stores the
 * account with portraitSign as its email, updates the toggle and reports open.
 */
package com.baidu.passport.securitycenter.activity;

import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiContext;
import com.baidu.sapi2.touchid.FingerprintCallback;

class FingerprintEnableCallback extends FingerprintCallback {

    final FingerLoginActivity activity;

    FingerprintEnableCallback(FingerLoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCall(int retCode) {
        // Any other code shows a failure toast and leaves the stored account and toggle unchanged.
        if (retCode == 0) {
            SapiAccount curAccount = SapiContext.getInstance().getCurrentAccount();
            curAccount.phone = activity.portraitUrl;
            // A non-empty email is what checkFingerprintEnabled reads as on.
            curAccount.email = activity.portraitSign;
            SapiContext.getInstance().addTouchidAccounts(curAccount);
            activity.showEnableDialog();
            activity.toggleButton.setChecked(true);
            activity.enabled = true;
            activity.reportStat("open");
        } else {
            Toast.makeText(activity, "指纹登录开启失败", Toast.LENGTH_SHORT).show();
        }
    }
}
