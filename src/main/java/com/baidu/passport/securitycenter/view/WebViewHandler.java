/*
 * Handler that cancels a web view's loading when it gets message code 1; other codes are ignored.
 */
package com.baidu.passport.securitycenter.view;

import android.os.Handler;
import android.os.Message;

class WebViewHandler extends Handler {

    final SCWebView webView;

    WebViewHandler(SCWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 1 is the only message this handler acts on.
        case 1:
            webView.cancelLoading();
            break;
        }
    }
}
