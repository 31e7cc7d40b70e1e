/*
 * Copies each title reported by the web view onto the activity's title bar.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.sapi2.SapiWebView;

class WebviewTitleCallback implements SapiWebView.WebViewTitleCallback {

    WebviewTitleCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public void onTitleChange(String title) {
        activity.titleBar.setTitle(title);
    }
}
