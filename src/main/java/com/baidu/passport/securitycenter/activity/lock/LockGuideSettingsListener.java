/*
 * Dialog button handler on the lock guide screen. It dismisses the guide's current dialog and then
 * opens the system Settings screen.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.passport.securitycenter.lock.UiUtils;

class LockGuideSettingsListener implements View.OnClickListener {
    final LockGuideActivity activity;
    LockGuideSettingsListener(LockGuideActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The dialog is read from the activity when the click happens, so it is whichever dialog
        // the guide holds at that moment.
        UiUtils.dismissDialog(activity, activity.dialog);
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }

}
