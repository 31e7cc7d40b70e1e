/*
 * Handles back presses in the web view. It steps back through the page history while any history
 * exists. Once none is left, it finishes the activity with result 0 (RESULT_CANCELED) and no data.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.sapi2.SapiWebView;

class WebviewBackCallback implements SapiWebView.OnBackCallback {

    WebviewBackCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public void onBack() {
        if (activity.sapiWebView.canGoBack()) {
            activity.sapiWebView.goBack();
        } else {
            activity.finishWithResult(0, null);
        }
    }
}
