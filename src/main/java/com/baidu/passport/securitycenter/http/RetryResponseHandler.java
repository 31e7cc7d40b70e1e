/*
 * Forwards the HTTP client's events for one request attempt to an HttpResponseCallback. It keeps
 * every argument of that attempt, so a failure can resubmit the same request through the owning
 * PassHttpRequester. Start, finish and success events are passed through unchanged.
 */
package com.baidu.passport.securitycenter.http;

import android.os.Looper;

import com.baidu.pass.http.HttpHashMap;
import com.baidu.pass.http.HttpResponseHandler;

import java.util.List;

class RetryResponseHandler extends HttpResponseHandler {
    final PassHttpRequester requester;
    final HttpResponseCallback callback;
    final String url;
    final HttpHashMap paramsMap;
    final List cookies;
    final String userAgent;
    final int connectTimeout;

    RetryResponseHandler(PassHttpRequester requester, Looper looper, boolean synchronous, HttpResponseCallback callback, String url, HttpHashMap paramsMap, List cookies, String userAgent, int connectTimeout) {
        super(looper, synchronous);
        this.requester = requester;
        this.callback = callback;
        this.url = url;
        this.paramsMap = paramsMap;
        this.cookies = cookies;
        this.userAgent = userAgent;
        this.connectTimeout = connectTimeout;
    }

    /**
     * The first failure seen by a requester with retryAllowed set clears the flag and re-posts
     * with the same url, params, cookies, agent and timeout. The new attempt gets its own handler.
     * Because the flag is now false, that attempt's failure reaches notifyFailure. Any start or
     * finish events the client reports for both attempts reach the same callback.
     */
    @Override
    protected void onFailure(Throwable throwable, String responseString) {
        if (requester.retryAllowed) {
            requester.retryAllowed = false;
            requester.postWithRetry(url, paramsMap, cookies, userAgent, connectTimeout, callback);
        } else {
            requester.notifyFailure(callback, throwable, responseString);
        }
    }

    @Override
    protected void onFinish() {
        callback.onRequestFinished();
    }

    @Override
    protected void onStart() {
        callback.onRequestStarted();
    }

    @Override
    protected void onSuccess(int statusCode, String response) {
        callback.onSuccess(statusCode, response);
    }
}
