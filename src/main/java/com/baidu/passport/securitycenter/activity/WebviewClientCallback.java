/*
 * Watches page loads in the activity's web view for the success page, whose URL contains
 * "/v3/appviewsuccess". On that page it stops loading and copies the authsid query parameter into
 * a result intent. It then finishes the activity with RESULT_OK, except for the "setpassword"
 * operation, where finishing waits until client info has loaded. The other callbacks only log or
 * do nothing.
 */
package com.baidu.passport.securitycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.Log;

class WebviewClientCallback implements SapiWebView.WebviewClientCallback {

    WebviewClientCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url != null && url.contains("/v3/appviewsuccess")) {
            // Stops loading so the success page is not rendered; the URL is read only for its
            // parameters.
            view.stopLoading();
            Log.e(BaseWebviewActivity.TAG, "url:" + url);
            Intent intent = new Intent();
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String authsid = uri.getQueryParameter("authsid");
                // If the URL has no authsid, the extra is stored as null.
                intent.putExtra("authsid", authsid);
            }
            if ("setpassword".equals(activity.operation)) {
                // The prepared intent goes to WebviewLoginFinishCallback, which finishes the
                // activity with it once client info has loaded.
                ClientInfoUtils.loadClientInfo(activity, new WebviewLoginFinishCallback(this, intent));
            } else {
                activity.finishWithResult(Activity.RESULT_OK, intent);
            }

            // statistics for a password change opened from the message center
            if ("message".equals(activity.fromSource)) {
                StatHelper.onEvent("msg_center", "msg_modify_pwd_succ");
            }
        }
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        Log.e(BaseWebviewActivity.TAG, "shouldOverrideUrlLoading", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {}
}
