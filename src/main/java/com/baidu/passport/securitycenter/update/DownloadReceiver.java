/*
 * Turns broadcasts from the update library into a single status notification with id 0. It
 * rebuilds from the checker's shared builder, so each change replaces the same notification. A
 * progress action rewrites the title and percentage, a finished status cancels the notification,
 * and an RSA failure replaces it with an auto-cancelling failure notice. Actions that match none
 * of these leave it unchanged.
 */
package com.baidu.passport.securitycenter.update;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;

class DownloadReceiver extends BroadcastReceiver {

    final UpdateChecker checker;

    DownloadReceiver(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // mFileName is read before the action is checked, so every delivered broadcast is expected
        // to carry a Download extra.
        Download download = (Download) intent.getSerializableExtra("download");
        String fileName = download.mFileName;
        if ("com.baidu.clientupdate.download.PROGRESS_CHANGE".equals(intent.getAction())) {
            // progress defaults to 0, and the text is the number followed by "%", so 42 shows as
            // "42%".
            int progress = intent.getIntExtra("progress", 0);
            checker.notification = checker.builder.setContentTitle("正在下载：" + fileName).setContentText("" + progress + "%")
                    .setSmallIcon(android.R.drawable.stat_sys_download).build();
            checker.notificationManager.notify(0, checker.notification);
        } else if ("com.baidu.clientupdate.download.STATUS_CHANGE".equals(intent.getAction())) {
            // Any other state leaves the progress notification as it is.
            if (download.getState() == DownloadState.FINISH) {
                checker.notificationManager.cancel(0);
            }
        } else if ("com.baidu.clientupdate.RSA.STATUS_FAIL".equals(intent.getAction())) {
            checker.notification = checker.builder.setContentTitle(fileName).setContentText("下载失败").setPriority(Notification.PRIORITY_MIN)
                    .setAutoCancel(true).build();
            checker.notificationManager.notify(0, checker.notification);
        }
    }
}
