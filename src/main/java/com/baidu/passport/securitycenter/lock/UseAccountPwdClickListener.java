package com.baidu.passport.securitycenter.lock;

import android.os.Bundle;
import android.view.View;

import com.baidu.passport.securitycenter.activity.lock.LockForgetLoginActivity;

/**
 * Handles the account-login button of the lockout dialog by opening LockForgetLoginActivity with
 * verify_type 2001. Fingerprint authentication is not stopped first.
 */
class UseAccountPwdClickListener implements View.OnClickListener {
    final FingerprintAuthCallback owner;

    UseAccountPwdClickListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Always sends 2001, the same value AccountLoginVerifyClickListener sends when verifyType
        // is 1.
        bundle.putInt("verify_type", 2001);
        UiUtils.startActivity(
                owner.context, LockForgetLoginActivity.class, bundle);
    }
}
