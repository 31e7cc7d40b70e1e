package sapi.account.webview;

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
        this.listener.timeoutView.setVisibility(4);
        this.listener.webView.reload();
    }
}
