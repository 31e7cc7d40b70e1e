/*
 * Passes every broadcast it receives straight to the owning activity's handleQuitIntent, which
 * decides what the intent means and how to react.
 */
package com.baidu.passport.securitycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播处理
 */
class ActivityBroadcastReceiver extends BroadcastReceiver {

    final SCBaseActivity activity;

    ActivityBroadcastReceiver(SCBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleQuitIntent(intent);
    }
}
