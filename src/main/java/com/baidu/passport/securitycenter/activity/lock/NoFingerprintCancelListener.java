package com.baidu.passport.securitycenter.activity.lock;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final VerifyFingerLockActivity activity;

    ReloadClickListener(VerifyFingerLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissDialog();
    }
}
