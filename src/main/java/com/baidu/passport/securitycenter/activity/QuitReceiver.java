/*
 * Forwards every broadcast it receives to the activity's handleQuitIntent, which decides by the
 * intent's action.
 */
package com.baidu.passport.securitycenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuitReceiver extends BroadcastReceiver {
    final BaseWebviewActivity activity;

    QuitReceiver(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleQuitIntent(intent);
    }
}
