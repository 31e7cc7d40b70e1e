/*
 * Retry handler for WebBrowserActivity that passes itself to a new ReloadWebViewTask, so the task
 * can reach the activity and view stored here, and posts that task to the activity's web view.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class WebBrowserRetryClickListener implements View.OnClickListener {

    WebBrowserRetryClickListener(WebBrowserActivity activity, View v) {
        this.activity = activity;
        this.view = v;
    }

    final WebBrowserActivity activity;

    final View view;

    @Override
    public void onClick(View v) {
        // The reload is posted to the web view's message queue rather than run inside the click
        // callback.
        activity.webView.post(new ReloadWebViewTask(this));
    }
}
