/*
 * Handles the broadcast sent when a push notification is tapped. It copies the uid checksum and
 * PushMessage extras into a bundle, then either parks the bundle on SCApplication while a share is
 * in progress or opens PushMsgListActivity with it.
 */
package com.baidu.passport.securitycenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.activity.PushMsgListActivity;
import com.baidu.sapi2.utils.Log;

public class NotificationMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("push_log", "onReceive");
        Bundle bundle = new Bundle();
        bundle.putString("extra_crc32_uid", intent.getStringExtra("extra_crc32_uid"));
        bundle.putParcelable("push_message", intent.getParcelableExtra("push_message"));

        // While sharing, the bundle is stored for later and no activity is started.
        if (SCApplication.getInstance().isShareInProgress()) {
            SCApplication.getInstance().setShareBundle(bundle);
            return;
        }

        Intent target = new Intent(context, PushMsgListActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.putExtras(bundle);
        context.startActivity(target);

    }

}
