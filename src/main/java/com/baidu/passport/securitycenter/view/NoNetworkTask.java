/*
 * Swaps the loading state for the no-network view on the web view, and skips either view when it
 * is null.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

/**
 * Posted by SCWebView.loadUrl when there is no network: shows the no-network view in place of the
 * progress bar.
 */
class NoNetworkTask implements Runnable {

    final SCWebView view;

    NoNetworkTask(SCWebView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.progressBar != null) {
            view.progressBar.setVisibility(View.GONE);
        }
        if (view.noNetworkView != null) {
            view.noNetworkView.setVisibility(View.VISIBLE);
        }
    }
}
