/*
 * Confirms turning face login off by asking the activity to flip the server switch for the status
 * result captured when the dialog opened.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.sapi2.result.FaceLoginStatusResult;

class FaceDisableConfirmListener implements View.OnClickListener {

    final FaceLoginActivity activity;
    final FaceLoginStatusResult statusResult;

    FaceDisableConfirmListener(FaceLoginActivity activity, FaceLoginStatusResult statusResult) {
        this.activity = activity;
        this.statusResult = statusResult;
    }

    @Override
    public void onClick(View v) {
        // Passes no callBackKey; only the register and verify callbacks supply one.
        activity.toggleFaceLogin(statusResult, null);
    }
}
