package sapi.account.webview;

import android.view.View;

class ReloadRunnable implements Runnable {
    final RetryClickListener listener;

    ReloadRunnable(RetryClickListener retryClickListener) {
        this.listener = retryClickListener;
    }

    /**
     * This runs from the web view's message queue, so the view changes happen on that view's
     * thread.
     */
    public void run() {
        // hide the timeout view and reload the page
        this.listener.timeoutView.setVisibility(View.INVISIBLE);
        this.listener.webView.reload();
    }
}
