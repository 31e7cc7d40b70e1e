/*
 * A bottom share sheet with WeChat chat, Moments, sina, QR code and cancel buttons. Each click
 * sets an event key, runs the chosen action, logs the key under share_app and closes the sheet.
 * Both WeChat buttons go through shareToWeChat, which reads the static isMomentsShare flag, set
 * just before the call, to choose the message title and target scene. The sheet ignores the back
 * key and outside touches, so only its buttons close it.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.lock.ImageUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.utils.Log;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SocialShareDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Static and public, so the value outlives each dialog and any code can read which kind of
     * WeChat share ran last.
     */
    public static boolean isMomentsShare;

    public SocialShareDialog(Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public SocialShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        this.setContentView(R.layout.sc_view_social_share_dialog);
        Window window = this.getWindow();
        // Left plus bottom gravity with zero offsets and match-parent width pins the sheet to the
        // bottom edge across the full width.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View btnWeChat = findViewById(R.id.wechat);
        View btnSina = findViewById(R.id.sina);
        View btnMoment = findViewById(R.id.moments);
        View btnQRCode = findViewById(R.id.qr_code);
        View btnCancel = findViewById(R.id.cancel);

        btnWeChat.setOnClickListener(this);
        btnSina.setOnClickListener(this);
        btnMoment.setOnClickListener(this);
        btnQRCode.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        UiUtils.setTouchIntercept(btnWeChat);
        UiUtils.setTouchIntercept(btnSina);
        UiUtils.setTouchIntercept(btnMoment);
        UiUtils.setTouchIntercept(btnQRCode);
        UiUtils.setTouchIntercept(btnCancel);
    }

    @Override
    public void onClick(View v) {
        // Defaults to the cancel key, so a click on any id not matched below is still logged as a
        // cancel.
        String eventKey = "click_cancel";
        switch (v.getId()) {
            case R.id.wechat:
                eventKey = "click_wechat";
                isMomentsShare = false;
                shareToWeChat();
                break;
            case R.id.sina:
                eventKey = "click_sina";
                // The sina option dispatches a fixed action code through the application's task
                // manager instead of sharing here.
                SCApplication.getInstance().getTaskManager().dispatchAction(100200300);
                break;
            case R.id.moments:
                eventKey = "click_moments";
                isMomentsShare = true;
                shareToWeChat();
                break;
            case R.id.qr_code:
                eventKey = "click_qr_code";
                new QrCodeDialog(getContext()).show();
                break;
            case R.id.cancel:
                eventKey = "click_cancel";
                break;
        }
        // Logging and dismissing follow every branch, including when a share fails or WeChat is
        // missing.
        StatHelper.onEvent("share_app", eventKey);
        dismiss();
    }

    private void shareToWeChat() {
        try {
            // If WeChat is not installed, a toast says so and nothing is sent.
            if (!ImageUtils.isWeChatInstalled(context)) {
                Toast.makeText(context, R.string.sc_share_not_install_weixin, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The API object is created and registered with the same app id before any request is
            // sent.
            IWXAPI shareApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            shareApi.registerApp("YOUR_WECHAT_APP_ID");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = context.getString(R.string.sc_share_url);
            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            if (isMomentsShare) {
                mediaMessage.title = context.getResources().getString(R.string.sc_share_text);
            } else {
                mediaMessage.title = context.getResources().getString(R.string.app_name);
            }
            mediaMessage.description = context.getResources().getString(
                    R.string.sc_share_text);
            Bitmap mediaBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon);
            // The icon is scaled to a 150 by 150 thumbnail, and the full-size bitmap is recycled
            // once the scaled copy exists.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(mediaBitmap, 150, 150, true);
            mediaBitmap.recycle();
            mediaMessage.thumbData = ImageUtils.compressToPngBytes(thumbBitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            // Moments posts to the timeline scene; otherwise the message goes to a chat session.
            req.scene = isMomentsShare ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            shareApi.sendReq(req);
        } catch (Exception e) {
            Log.e(e);
            Toast.makeText(context, context.getString(R.string.sc_share_error), Toast.LENGTH_SHORT)
                    .show();
        }

    }

}
