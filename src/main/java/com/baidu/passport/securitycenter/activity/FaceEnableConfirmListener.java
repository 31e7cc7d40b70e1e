/*
 * Handles the confirm button of the notice shown after face login is turned on; the toggle is
 * already checked by then, so clicking does nothing more.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class FaceEnableConfirmListener implements View.OnClickListener {

    final FaceLoginActivity activity;

    FaceEnableConfirmListener(FaceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}
