/*
 * Click handler in LockForgetLoginActivity that leaves web authentication and starts gesture-lock
 * setup for a result.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.view.View;

import com.baidu.passport.securitycenter.lock.UiUtils;

class ForgetLoginSetupListener implements View.OnClickListener {
    final LockForgetLoginActivity activity;

    ForgetLoginSetupListener(LockForgetLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The web auth screen is closed first. Setup is then started with 1001, which
        // ForgetLoginResultCallback checks.
        activity.webAuthActivity.finish();
        UiUtils.startActivityForResult(activity, SetUpGestureLockActivity.class, 1001);
    }

}
