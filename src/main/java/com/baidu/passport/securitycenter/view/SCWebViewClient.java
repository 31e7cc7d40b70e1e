/*
 * Manages the web view's progress bar, error views and load timeout through page events.
 * onPageStarted shows the bar, hides both error views and posts timeoutTask on the shared handler
 * after timeoutMillis; onPageFinished removes that task and hides the bar.
 */
package com.baidu.passport.securitycenter.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page start shows the progress bar, hides the error views and arms the timeout; page finish
 * disarms it.
 */
class SCWebViewClient extends WebViewClient {

    final SCWebView view;

    SCWebViewClient(SCWebView view) {
        this.view = view;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (view.progressBar != null) {
            view.progressBar.setVisibility(View.VISIBLE);
        }
        if (view.timeoutView != null) {
            // INVISIBLE hides the error views but keeps their space in the layout.
            view.timeoutView.setVisibility(View.INVISIBLE);
        }
        if (view.noNetworkView != null) {
            view.noNetworkView.setVisibility(View.INVISIBLE);
        }
        // Removing the pending task first keeps a single timeout per load; without it, each
        // redirect or reload would leave an extra task queued.
        view.handler.removeCallbacks(view.timeoutTask);
        view.handler.postDelayed(view.timeoutTask, view.timeoutMillis);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The task is removed before anything else, so a finished page no longer triggers the
        // timeout.
        view.handler.removeCallbacks(view.timeoutTask);
        if (view.progressBar != null) {
            view.progressBar.setVisibility(View.GONE);
        }
    }
}
