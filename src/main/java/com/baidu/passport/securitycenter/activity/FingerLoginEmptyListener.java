package com.baidu.passport.securitycenter.activity;

import android.view.View;

/**
 * Does nothing on click. A view given this listener becomes clickable but has no action.
 */
class FingerLoginEmptyListener implements View.OnClickListener {

    final FingerLoginActivity activity;

    FingerLoginEmptyListener(FingerLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
