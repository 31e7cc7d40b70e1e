/*
 * Extends WebView with JavaScript turned on, an extended user agent, a timeout value that defaults
 * to 90 seconds, and optional overlay views for timeout, no network and page progress. loadUrl
 * checks connectivity first and, with no active network, posts a no-network task instead of
 * loading. TimeoutTask reports a page still under 100 percent progress to the view's handler as
 * message 1, carrying its message text. Each overlay setter keeps only the first view it is given
 * and adds that view as a child.
 */
package com.baidu.passport.securitycenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.sapi2.utils.SapiUtils;

/**
 * 容器WebView子类。
 * 增加了timeout、noNetwork和progressBar等功能。
 */

public class SCWebView extends WebView {
    Handler handler = new WebViewHandler(this);
    View timeoutView;
    View noNetworkView;
    long timeoutMillis;
    ProgressBar progressBar;

    TimeoutTask timeoutTask = new TimeoutTask();

    public SCWebView(Context context) {
        super(context);
        initSettings();
    }

    public SCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public SCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @Override
    public void loadUrl(String url) {
        // With no active network the URL is never requested; the no-network task is posted, so it
        // runs on the view's message queue after this call returns.
        if (!SapiUtils.hasActiveNetwork(getContext())) {
            post(new NoNetworkTask(this));
        } else {
            super.loadUrl(url);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        appendUserAgent();
        getSettings().setJavaScriptEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
        setDownloadListener(new DownloadStartListener(this));
        // Default timeout of 90 seconds in milliseconds; setTimeoutMillis can replace it.
        timeoutMillis = 90000;
        setWebViewClient(new SCWebViewClient(this));
        setWebChromeClient(new SCWebChromeClient(this));
    }

    private void appendUserAgent() {
        String ua = getSettings().getUserAgentString();
        // Keeps the platform user agent and appends the AppInfoUtils string after one space.
        ua = ua + " " + AppInfoUtils.getUserAgent(getContext());
        getSettings().setUserAgentString(ua);
    }

    final void cancelLoading() {
        stopLoading();
        // Posted rather than run directly, so it runs on the view's queue after stopLoading
        // returns.
        post(new WebViewToggleTask(this));
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through WebView history first; only when there is no history left
        // does normal key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class TimeoutTask implements Runnable {
        private String messageText;

        private TimeoutTask() {
        }

        public void setMessage(String message) {
            this.messageText = message;
        }

        @Override
        public void run() {
            // Only a page still loading, with progress under 100, counts as timed out; a finished
            // page sends nothing.
            if ((getProgress() < 100)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = messageText;
                handler.sendMessage(msg);
                // Removes any pending posts of this task from the handler so the timeout is
                // reported once.
                handler.removeCallbacks(this);
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (progressBar != null) {
            AbsoluteLayout.LayoutParams layoutParams =
                    (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            // Moves the bar by the scroll offset so it stays at the visible top-left instead of
            // scrolling away; the cast requires the bar's layout params to be AbsoluteLayout
            // params.
            layoutParams.x = l;
            layoutParams.y = t;
            progressBar.setLayoutParams(layoutParams);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgressBar(ProgressBar progressBar) {
        // A second bar is ignored, but a null argument leaves the slot empty, so a later call can
        // still set one.
        if (this.progressBar != null) {
            return;
        }

        this.progressBar = progressBar;
        if (this.progressBar != null) {
            this.addView(progressBar);
        }
    }

    public final void setTimeoutView(View view) {
        // Only the first view is kept; it starts invisible and is sized to fill the whole WebView.
        if (timeoutView == null) {
            timeoutView = view;
            timeoutView.setVisibility(View.INVISIBLE);
            addView(timeoutView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final void setNoNetworkView(View view) {
        if (noNetworkView == null) {
            noNetworkView = view;
            noNetworkView.setVisibility(View.INVISIBLE);
            addView(noNetworkView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
