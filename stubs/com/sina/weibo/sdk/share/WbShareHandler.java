/*
 * Stand-in for the Weibo SDK's share handler (com.sina.weibo.sdk.share.WbShareHandler).
 * shareMessage opens WbShareTransActivity (the stand-in share screen) for a result; the host
 * passes that result to doResultIntent, which reports it to the callback by its error code
 * (extra "_weibo_resp_errcode": 0 success, 1 cancel, 2 fail); an intent without it is not a share
 * result and is ignored.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final int REQUEST_CODE = 765;
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_TEXT = "_weibo_message_text";
    public static final String EXTRA_TITLE = "_weibo_message_title";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            throw new IllegalStateException("registerApp() first");
        }
        Intent intent = new Intent(activity, WbShareTransActivity.class);
        if (message != null && message.textObject != null) {
            intent.putExtra(EXTRA_TEXT, message.textObject.text);
            intent.putExtra(EXTRA_TITLE, message.textObject.title);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (callback == null || data == null || !data.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        int code = data.getIntExtra(EXTRA_ERRCODE, 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
