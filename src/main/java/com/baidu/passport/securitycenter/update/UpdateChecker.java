/*
 * Configures ClientUpdater and starts update checks. It also holds the state that the update
 * callback, tasks and download receiver reach into: the context, the updater, the notification
 * manager and builder, and a progress dialog. init(context) must run before checkUpdate or
 * registerReceiver, because both use fields it sets. registerReceiver and unregisterReceiver are
 * meant to be called as a pair. Only mode 1 creates the progress dialog and shows the failure or
 * no-update toasts; other modes show only the upgrade prompt.
 */
package com.baidu.passport.securitycenter.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.util.LogUtil;

public class UpdateChecker {

    static final String TAG = "f";

    /**
     * Set by init and read by the tasks for dialogs and strings.
     */
    Context context;

    /**
     * Null unless init ran with mode 1. The result and failure tasks dismiss it.
     */
    public LoadingDialog progressDialog;

    ClientUpdater clientUpdater;

    /**
     * Static and bound to the main looper, so every instance posts its update results to the UI
     * thread through it.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    NotificationManager notificationManager;
    /**
     * Rebuilt by DownloadReceiver from builder each time the download state changes.
     */
    Notification notification;
    /**
     * Shared and mutated by DownloadReceiver, so settings from an earlier build carry into the
     * next one.
     */
    Notification.Builder builder;

    private IntentFilter filter;
    private IClientUpdaterCallback updateCallback = new UpdateCallback(this);

    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * Chosen at construction. Only 1 has a special meaning in this package.
     */
    int mode;

    public UpdateChecker(int mode) {
        this.mode = mode;
    }

    public void checkUpdate() {
        // Offline, the check just returns: no callback runs and no toast is shown.
        if (!SapiUtils.hasActiveNetwork(context)) {
            return;
        }

        // The updater parameters are set again before every check.
        clientUpdater.setOsName("ppSecurityCenter");
        clientUpdater.setTypeId("0");
        clientUpdater.setFrom("passport");
        clientUpdater.checkUpdate(updateCallback);
    }

    public void registerReceiver() {
        // filter is null until init runs.
        context.registerReceiver(downloadReceiver, filter);
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(downloadReceiver);
    }

    public void init(Context context) {
        LogUtil.getInstance(context).setSysoLog(false);
        this.context = context;
        clientUpdater = ClientUpdater.getInstance(context);
        clientUpdater.setUseCFG(false);
        clientUpdater.setUseRSA(true);
        clientUpdater.setFileProvider("com.baidu.passport.securitycenter.downloadprovider");

        // 意图过滤器
        filter = new IntentFilter();
        filter.addAction("com.baidu.clientupdate.download.PROGRESS_CHANGE");
        filter.addAction("com.baidu.clientupdate.download.STATUS_CHANGE");
        filter.addAction("com.baidu.clientupdate.download.STATUS_MERGE");
        filter.addAction("com.baidu.clientupdate.RSA.STATUS_FAIL");

        if (mode == 1) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setMessageRes(R.string.sc_settings_check_update_in_progress);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel, so the builder is tied to channel "1", which
        // is created here first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = "common_channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription("channelForCommonNotification");
            notificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

    }

}
