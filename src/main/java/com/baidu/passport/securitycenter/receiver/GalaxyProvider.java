/*
 * Accepts broadcasts and ignores them, since onReceive has an empty body.
 */
package com.baidu.passport.securitycenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GalaxyProvider extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
