/*
 * Hides the retry listener's view, then reloads the activity's web view.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class ReloadWebViewTask implements Runnable {

    ReloadWebViewTask(WebBrowserRetryClickListener owner) {
        this.owner = owner;
    }

    final WebBrowserRetryClickListener owner;

    @Override
    public void run() {
        owner.view.setVisibility(View.INVISIBLE);
        owner.activity.webView.reload();
    }
}
