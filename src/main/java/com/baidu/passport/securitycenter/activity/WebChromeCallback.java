/*
 * Connects JavaScript prompts from the web view to the activity's native action handlers.
 * isSubClassHandleMessage reports whether a message names a registered action. onJsPrompt defers
 * the real handling to a JsPromptTask posted to the main looper, which shares a one-element result
 * array with it.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.Log;

class WebChromeCallback implements SapiWebView.WebChromeClientCallback {

    WebChromeCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public boolean isSubClassHandleMessage(String message) {
        BaseWebviewActivity.BridgeCommand bridgeCmd = BaseWebviewActivity.BridgeCommand.parse(message);
        if (bridgeCmd != null) {
            String action = bridgeCmd.getActionName();
            // True only for a parsed command whose action is non-empty and has a handler
            // registered under that name.
            return !TextUtils.isEmpty(action) && activity.actionHandlers.get(action) != null;
        }

        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, JsPromptResult result) {
        Log.e(BaseWebviewActivity.TAG, "message" + message);
        // get the bridge message
        final String[] results = new String[] { "" };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JsPromptTask(this, message, results, result));
        // Returning true tells the WebView that this prompt is handled here. The posted task must
        // therefore later confirm or cancel the JsPromptResult.
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceId) {}
}
