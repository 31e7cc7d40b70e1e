/*
 * Shares a text post to Weibo when the share callback fires. It registers the Weibo SDK and keeps
 * a share handler on MainActivity. It then sends one text message made of the share text followed
 * by the introduction link, titled with the app name.
 */
package com.baidu.passport.securitycenter.activity;

import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.ShareCallback;
import com.baidu.sapi2.utils.Log;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

class ShareListener implements ShareCallback {
	final MainActivity activity;

	ShareListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(Object alertDialog, int which, Object... args) {
		try {
			WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://passport.example", "email"));
			activity.weiboShareHandler = new WbShareHandler(activity);
			activity.weiboShareHandler.registerApp();

			WeiboMultiMessage multiMessage = new WeiboMultiMessage();

			TextObject textObject = new TextObject();
			textObject.text = activity.getString(R.string.sc_share_text)
					+ activity.getString(R.string.sc_security_introduce_url);
			textObject.title = activity.getString(R.string.app_name);
			multiMessage.textObject = textObject;
			activity.weiboShareHandler.shareMessage(multiMessage, false);
		}
		catch (Throwable e) {
			// Any failure, including errors thrown inside the SDK, is only logged and shown as a
			// short toast, so the callback never throws.
			Log.e(e);
			Toast.makeText(activity, activity.getString(R.string.sc_share_error), Toast.LENGTH_SHORT).show();
		}
	}
}
