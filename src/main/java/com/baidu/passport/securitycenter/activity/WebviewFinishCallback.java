/*
 * Finishes the owning activity with result 0 and no data when the web view reports that it is
 * done.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.sapi2.SapiWebView;

class WebviewFinishCallback implements SapiWebView.OnFinishCallback {

    WebviewFinishCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public void onFinish() {
        activity.finishWithResult(0, null);
    }
}
