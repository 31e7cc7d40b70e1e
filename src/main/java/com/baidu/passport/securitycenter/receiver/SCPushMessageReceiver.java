/*
 * Reacts to push service callbacks. onBind stores the push ids in SecurityPrefs and then registers
 * them, with the current account, on the server through PushBindTask; onUnbind clears those ids.
 * onMessage parses a JSON payload and drops messages that are flagged, incomplete or for an
 * unknown account. It stores the rest through PushMessageStore and posts a notification whose tap
 * broadcasts to NotificationMsgReceiver. The tag, click and arrival callbacks do nothing.
 */
package com.baidu.passport.securitycenter.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.api.request.PushBindRequest;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.PushMessageStore;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.sapi2.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SCPushMessageReceiver extends PushMessageReceiver {
    /**
     * A static counter shared by every instance, incremented before each post, so ids start at 1
     * within a process and restart when the process does.
     */
    private static int notificationId;

    /**
     * Reads the ids back from SecurityPrefs and returns without sending anything unless a push
     * user id, a channel id and a logged-in account are all present.
     */
    private void uploadAccountInfo(Context context) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        Account curAccount = prefs.getCurLoginAccount();
        if (prefs.getPushUserId() == null || prefs.getPushChannelId() == null || curAccount == null) {
            return;
        }

        PushBindRequest request = new PushBindRequest();
        // Runs before the setters below, so any field it fills that a setter also sets ends up
        // with the setter's value.
        SecurityUtils.applyConfiguration(context, request);
        request.setPushId(prefs.getPushUserId());
        request.setChannelId(prefs.getPushChannelId());
        request.setPushAppId(prefs.getPushAppId());
        request.setAppSn(prefs.getAppSn());
        request.setOtpSn(prefs.getOtpSn());
        request.setUid(curAccount.getUid());
        request.setUserName(curAccount.getUsername());
        request.setDisplayName(curAccount.getDisplayName());
        request.setServerTime(ClientInfoUtils.getCurrentTime(context));
        request.setClientInfo(ClientInfoUtils.getClientInfo(context, true));
        request.setPlatform("android");
        request.setDeviceId(SecurityUtils.getDeviceTag(context));
        // The network call runs in PushBindTask's doInBackground, off the callback thread.
        new PushBindTask(this, context)
                .execute(new PushBindRequest[]{request});
    }

    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        // Only errorCode 0 is handled; any other code leaves the stored ids as they were.
        if (0 == errorCode) {
            SecurityPrefs.getInstance(context).setPushStarted(true);
            SecurityPrefs.getInstance(context).setPushChannelId(channelId);
            SecurityPrefs.getInstance(context).setPushUserId(userId);
            SecurityPrefs.getInstance(context).setPushRequestId(requestId);
            SecurityPrefs.getInstance(context).setPushAppId(appId);
            // The ids are saved first because uploadAccountInfo reads them back from
            // SecurityPrefs.
            uploadAccountInfo(context);
            Log.i("push_log", "userid = " + userId, "channelId = " + channelId,
                    "apiId = " + appId, "requestId = " + requestId);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // A successful unbind nulls every id, so a later uploadAccountInfo returns early until
        // onBind stores new ones.
        if (0 == errorCode) {
            SecurityPrefs.getInstance(context).setPushStarted(false);
            SecurityPrefs.getInstance(context).setPushChannelId(null);
            SecurityPrefs.getInstance(context).setPushUserId(null);
            SecurityPrefs.getInstance(context).setPushRequestId(null);
            SecurityPrefs.getInstance(context).setPushAppId(null);
        }

    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    @Override
    public void onMessage(Context context, String messageJson, String customContentString) {
        StatHelper.onEvent("msg_center", "msg_count");
        Log.i("push_log", messageJson, customContentString);
        if (messageJson != null) {
            try {
                JSONObject json = new JSONObject(messageJson);
                // A payload with hack_update true is ignored completely: it is neither stored nor
                // shown.
                if (!json.isNull("hack_update") && json.getBoolean("hack_update")) {
                    return;
                }
                // All five keys must be present and non-null; otherwise the message is dropped
                // without logging.
                if(json.isNull("userid") || json.isNull("title") || json.isNull("description") || json.isNull("level") || json.isNull("target")) {
                    return;
                }
                String title = json.getString("title");
                String description = json.getString("description");
                String userid = json.getString("userid");
                int level = json.getInt("level");
                String target = json.getString("target");

                // userid is looked up as an account checksum. An empty userid passes even without
                // a match, but a non-empty one that matches no account drops the message.
                Account account = SecurityPrefs.getInstance(context).findAccountByChecksum(userid);
                if (account == null && !TextUtils.isEmpty(userid)) {
                    return;
                }
                // A target without a scheme makes getScheme return null; the exception is caught
                // below, logged, and the message is dropped.
                Uri targetUri = Uri.parse(target);
                if (targetUri.getScheme().equals("http") || targetUri.getScheme().equals("https")) {
                    try {
                        target = "bdscenter://url/view?url=" + URLEncoder.encode(target, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // The L suffix makes the product a long, so the multiplication by 1000 is done in
                // 64 bits.
                PushMessage message = new PushMessage(userid, title, description,
                        ClientInfoUtils.getCurrentTime(context) * 1000L, true, target);
                // The value returned by insertMessage becomes the message id, so the notification
                // carries the stored message's id.
                long res = PushMessageStore.getInstance(context).insertMessage(message);
                message.setId(String.valueOf(res));
                showNotification(context, message, level);
            } catch (Exception e) {
                Log.e(e);
            }

        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
    }

    public static void showNotification(Context context, PushMessage pushMessage, int level) {
        Log.i("push_log", "in showNotification");
        // level 1: no notification is shown
        if (1 == level) {
            return;
        }
        // Any level other than 1 posts a notification; only level 3 also adds FLAG_NO_CLEAR below.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builderNotify;
        // From Android O a notification needs a channel. Creating the channel on every call is
        // harmless, because creating an existing channel id does not replace its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "account_push";
            NotificationChannel channel = new NotificationChannel(channelId, "账号推送消息",
                NotificationManager.IMPORTANCE_HIGH);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(channel);
            }
            builderNotify = new Notification.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(pushMessage.getMessageKey())
                .setContentText(pushMessage.getMessage())
                .setAutoCancel(true);
        } else {
            builderNotify = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon).setContentTitle(pushMessage.getMessageKey()).setContentText
                    (pushMessage.getMessage())
                .setAutoCancel(true);
        }
        // The extra keys match the ones NotificationMsgReceiver reads. Setting the target as data
        // also makes intents for different targets distinct.
        Intent intent = new Intent(context, NotificationMsgReceiver.class);
        Uri data = Uri.parse(pushMessage.getTarget());
        intent.setData(data);
        intent.putExtra("push_message", pushMessage);
        intent.putExtra("extra_crc32_uid", pushMessage.getUid());

        // The current time truncated to int serves as the request code, so most notifications get
        // their own PendingIntent, and FLAG_UPDATE_CURRENT does not overwrite an earlier one's
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builderNotify.setContentIntent(pendingIntent);
        Notification notify = builderNotify.build();
        // level 3: the notification cannot be cleared by the user
        if (3 == level) {
            notify.flags = notify.flags | Notification.FLAG_NO_CLEAR;
        }
        Log.i("push_log", "notify");
        if (null != notificationManager) {
            // If the manager is null, nothing is posted and the counter is not advanced.
            notificationManager.notify(++notificationId, notify);
        }
    }
}
