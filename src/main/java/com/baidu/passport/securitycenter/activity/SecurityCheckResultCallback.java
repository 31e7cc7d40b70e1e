/*
 * Fills two rows of the protection screen from a security check result: the face verification
 * status and the mobile status.
 */
package com.baidu.passport.securitycenter.activity;

import android.text.TextUtils;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.biz.result.AccountSecurityCheckResult;
import com.baidu.passport.securitycenter.api.listener.AccountSecurityCheckListener;

class SecurityCheckResultCallback implements AccountSecurityCheckListener {

    final SetSecurityProtectActivity activity;

    SecurityCheckResultCallback(SetSecurityProtectActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResult(AccountSecurityCheckResult result) {
        // A pending "nolivingcert" or "noidcert" shows the setting prompt. Only when neither is
        // pending does the row show as already set.
        if (result.pendingItems.contains("nolivingcert")
                || result.pendingItems.contains("noidcert")) {
            activity.faceVerifyStatus.setText(R.string.sc_security_global_setting);
        } else {
            activity.faceVerifyStatus.setText(
                    R.string.sc_security_global_already_setting);
        }

        // A null or empty mobile shows the bind-mobile prompt instead of a number.
        if (TextUtils.isEmpty(result.mobile)) {
            activity.mobileStatus.setText(R.string.sc_set_seurity_protection_go_bind_mobile);
        } else {
            activity.mobileStatus.setText(result.mobile);
        }

    }
}
