/*
 * Confirm handler on LockStateActivity that closes the given ConfirmDialog and hands control back
 * to fingerprint authentication through the activity's mFingerprintHelper.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.view.View;

import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ConfirmDialog;

class OverrideGestureConfirmListener implements View.OnClickListener {
    final LockStateActivity activity;
    /**
     * Fixed at construction, so a listener only ever closes the dialog it was built with.
     */
    final ConfirmDialog dialog;

    OverrideGestureConfirmListener(LockStateActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before fingerprint authentication restarts with argument 0.
        UiUtils.dismissDialog(activity, dialog);
        activity.mFingerprintHelper.startAuthenticate(0);
    }

}
