/*
 * Dialog button handler on the forget-login screen. It dismisses the dialog, with the web auth
 * activity as its host, and then opens the system Settings screen.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.passport.securitycenter.lock.UiUtils;

class ForgetLoginSettingsListener implements View.OnClickListener {
    final LockForgetLoginActivity activity;

    ForgetLoginSettingsListener(LockForgetLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog belongs to the web auth activity, so that activity is passed as the host.
        UiUtils.dismissDialog(activity.webAuthActivity, activity.dialog);
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);

    }

}
