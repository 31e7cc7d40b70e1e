/*
 * Handles a retry click by posting a ReloadRunnable to the web view, which then hides the stored
 * timeout view and reloads the page on the UI thread.
 */
package sapi.account.webview;

import android.view.View;

import com.baidu.sapi2.SapiWebView;

final class RetryClickListener implements View.OnClickListener {
    final SapiWebView webView;
    final View timeoutView;

    RetryClickListener(SapiWebView sapiWebView, View view) {
        this.webView = sapiWebView;
        this.timeoutView = view;
    }

    public void onClick(View view) {
        this.webView.post(new ReloadRunnable(this));
    }
}
