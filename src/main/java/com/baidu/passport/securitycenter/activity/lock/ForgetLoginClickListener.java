/*
 * On the fingerprint verify screen, the forget button records a "finger_lock"/"forget" stat event
 * and then opens LockForgetLoginActivity with a verify_type extra.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.os.Bundle;
import android.view.View;

import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;

/**
 * Description :　指纹锁验证页面上forget按钮的点击
 */
class ForgetLoginClickListener implements View.OnClickListener {
    final VerifyFingerLockActivity activity;

    ForgetLoginClickListener(VerifyFingerLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before navigation starts, so every click is counted.
        StatHelper.onEvent("finger_lock", "forget");
        Bundle extras = new Bundle();
        extras.putInt("verify_type", 2002);
        UiUtils.startActivity(activity, LockForgetLoginActivity.class, extras);
    }
}
