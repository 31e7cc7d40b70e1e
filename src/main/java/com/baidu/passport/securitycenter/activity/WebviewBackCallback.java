package com.baidu.passport.securitycenter.activity;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.activity.BaseActivity;

class WebviewBackCallback implements SapiWebView.OnBackCallback {

    WebviewBackCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public void onBack() {
        // Back walks the web history first; the activity closes with result 0 only when there is
        // no page to go back to.
        if (((BaseActivity) activity).sapiWebView.canGoBack()) {
            ((BaseActivity) activity).sapiWebView.goBack();
        } else {
            activity.finishWithResult(0, null);
        }
    }
}
