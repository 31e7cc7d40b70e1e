/*
 * Passes the page's load progress (0 to 100) to the web view's progress bar.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Moves the progress bar with the page's load progress and hides it at 100.
 */
class SCWebChromeClient extends WebChromeClient {

    final SCWebView view;

    SCWebChromeClient(SCWebView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (view.progressBar != null) {
            view.progressBar.setProgress(newProgress);
            // The bar is hidden from 100 on and shown again for any lower value.
            view.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
