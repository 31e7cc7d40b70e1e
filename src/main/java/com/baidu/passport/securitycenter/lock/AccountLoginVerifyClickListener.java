/*
 * Handles the account-login button of the retry dialog by opening LockForgetLoginActivity with a
 * verify_type extra that depends on the owner's verifyType.
 */
package com.baidu.passport.securitycenter.lock;

import android.os.Bundle;
import android.view.View;

import com.baidu.passport.securitycenter.activity.lock.LockForgetLoginActivity;

class AccountLoginVerifyClickListener implements View.OnClickListener {
    final FingerprintAuthCallback owner;

    AccountLoginVerifyClickListener(FingerprintAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // A verifyType of 1 sends 2001; 0, the initial -1 or any other value sends 2002.
        if(owner.verifyType == 1) {
            bundle.putInt("verify_type", 2001);
        } else {
            bundle.putInt("verify_type", 2002);
        }
        UiUtils.startActivity(
                owner.context, LockForgetLoginActivity.class, bundle);
    }
}
