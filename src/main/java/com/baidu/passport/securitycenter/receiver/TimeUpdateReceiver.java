/*
 * Each broadcast queues a new TimeSyncTask, and onReceive returns without waiting for its result.
 */
package com.baidu.passport.securitycenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 时间同步广播接收器，收到广播后触发时间同步。
 */
public class TimeUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new TimeSyncTask(this, context).execute();
    }
}
