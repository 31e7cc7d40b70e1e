/*
 * Close handler for a ConfirmDialog on LockStateActivity. Each instance keeps the dialog it was
 * built with and dismisses that one on click, with the activity as host.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.view.View;

import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ConfirmDialog;

class LockStateDialogListener implements View.OnClickListener {
    final LockStateActivity activity;
    final ConfirmDialog dialog;

    LockStateDialogListener(LockStateActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UiUtils.dismissDialog(activity, dialog);
    }

}
