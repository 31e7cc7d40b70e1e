/*
 * Stand-in for the sign-in SDK's SapiWebView: a plain android.webkit.WebView that forwards page
 * events to the callbacks its hosts set, shows the progress bar while loading and the no-network or
 * timeout view when a load fails, and lets pages call back through a "SapiBridge" JavaScript
 * object (back(), finish(), accountDestroyed()). Its auth widget shows the sign-in service's
 * auth-widget page for the token (on the stand-in passport server) and waits: when the answered
 * page goes to its success address (/v3/appviewsuccess?authsid=…), it reports that authsid through
 * the AuthWidgetCallback.
 */
package com.baidu.sapi2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.sapi2.dto.PassNameValuePair;

import java.util.List;

import standin.server.PassportServer;

/**
 * Hosts attach callbacks and views through the setters, and a null callback is skipped, so each
 * one can be set in any order or left unset. While an AuthWidgetCallback is set, each starting
 * page whose url contains /v3/appviewsuccess is stopped and its authsid query value (null if
 * absent) is passed on; that page shows no progress and is not forwarded to the host.
 * shouldOverrideUrlLoading only notifies the host and returns false, so the WebView still loads
 * the url itself. A load error shows the timeout view for ERROR_TIMEOUT and the no-network view
 * for any other code. Bridge methods are called off the main thread, so they post to the main
 * looper before reaching the host. loadAuthWidget builds its address from PassportServer.baseUrl()
 * and passes the token as the authtoken parameter.
 */
public class SapiWebView extends WebView {

    public interface AuthWidgetCallback {
        void onSuccess(String authSid);
    }

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface WebViewTitleCallback {
        void onTitleChange(String title);
    }

    public interface WebviewClientCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }

    public interface WebChromeClientCallback {
        boolean isSubClassHandleMessage(String message);

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        void onConsoleMessage(String message, int lineNumber, String sourceId);
    }

    public abstract static class AccountDestoryCallback {

        public static class AccountDestoryResult {
        }

        public abstract void onAccountDestory(AccountDestoryResult result);
    }

    private AuthWidgetCallback authWidgetCallback;
    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private WebViewTitleCallback webViewTitleCallback;
    private WebviewClientCallback webviewClientCallback;
    private WebChromeClientCallback webChromeClientCallback;
    private AccountDestoryCallback accountDestoryCallback;
    private View noNetworkView;
    private View timeoutView;
    private ProgressBar progressBar;

    public SapiWebView(Context context) {
        super(context);
        init();
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "SapiBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                View shown = errorCode == ERROR_TIMEOUT ? timeoutView : noNetworkView;
                if (shown != null) {
                    shown.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (authWidgetCallback != null && url != null && url.contains("/v3/appviewsuccess")) {
                    view.stopLoading();
                    authWidgetCallback.onSuccess(Uri.parse(url).getQueryParameter("authsid"));
                    return;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (webviewClientCallback != null) {
                    webviewClientCallback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webviewClientCallback != null) {
                    webviewClientCallback.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (webviewClientCallback != null) {
                    webviewClientCallback.onPageFinished(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webViewTitleCallback != null) {
                    webViewTitleCallback.onTitleChange(title);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result) {
                if (webChromeClientCallback != null && webChromeClientCallback.isSubClassHandleMessage(message)) {
                    return webChromeClientCallback.onJsPrompt(view, url, message, defaultValue, result);
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    public void setAuthWidgetCallback(AuthWidgetCallback callback) {
        this.authWidgetCallback = callback;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        this.onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    public void setWebViewTitleCallback(WebViewTitleCallback callback) {
        this.webViewTitleCallback = callback;
    }

    public void setWebviewClientCallback(WebviewClientCallback callback) {
        this.webviewClientCallback = callback;
    }

    public void setWebChromeClientCallback(WebChromeClientCallback callback) {
        this.webChromeClientCallback = callback;
    }

    public void setAccountDestoryCallback(AccountDestoryCallback callback) {
        this.accountDestoryCallback = callback;
    }

    public void setNoNetworkView(View view) {
        this.noNetworkView = addOverlay(view);
    }

    public void setTimeoutView(View view) {
        this.timeoutView = addOverlay(view);
    }

    public void setProgressBar(ProgressBar progressBar) {
        addView(progressBar);
        this.progressBar = progressBar;
    }

    private View addOverlay(View view) {
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
        return view;
    }

    /** What pages may call: window.SapiBridge.back() / finish() / accountDestroyed(). */
    private final class Bridge {

        private final Handler main = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void back() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (onBackCallback != null) {
                        onBackCallback.onBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (onFinishCallback != null) {
                        onFinishCallback.onFinish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void accountDestroyed() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (accountDestoryCallback != null) {
                        accountDestoryCallback.onAccountDestory(new AccountDestoryCallback.AccountDestoryResult());
                    }
                }
            });
        }
    }

    /** Loads the url with the options appended as query parameters. */
    public void loadExternalUrl(String url, List<PassNameValuePair> options) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (options != null) {
            for (PassNameValuePair pair : options) {
                builder.appendQueryParameter(pair.getName(), pair.getValue());
            }
        }
        loadUrl(builder.build().toString());
    }

    /**
     * Shows the sign-in service's authentication page for the token; the authsid is reported once
     * the user has answered it (see onPageStarted).
     */
    public void loadAuthWidget(String authToken) {
        loadUrl(Uri.parse(PassportServer.baseUrl() + "/passport/authwidget").buildUpon()
                .appendQueryParameter("authtoken", authToken).build().toString());
    }
}
