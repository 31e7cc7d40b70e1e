/*
 * Handles the cancel button of the face-login disable dialog; clicking changes nothing, so the
 * switch stays on.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class FaceDisableCancelListener implements View.OnClickListener {

    final FaceLoginActivity activity;

    FaceDisableCancelListener(FaceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 什么也不做
    }
}
