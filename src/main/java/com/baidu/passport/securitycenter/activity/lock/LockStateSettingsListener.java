/*
 * Dialog button handler on the lock state screen. It dismisses the activity's current dialog and
 * then opens the system Settings screen.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.passport.securitycenter.lock.UiUtils;

class LockStateSettingsListener implements View.OnClickListener {
    final LockStateActivity activity;

    LockStateSettingsListener(LockStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This reads activity.dialog at click time. LockStateDialogListener differs: it keeps the
        // dialog it was given.
        UiUtils.dismissDialog(activity, activity.dialog);
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);

    }

}
