/*
 * Stand-in for the sign-in SDK's HTTP answer callback (com.baidu.pass.http.HttpResponseHandler):
 * onStart, then onSuccess or onFailure, then onFinish; on the given looper unless synchronous.
 */
package com.baidu.pass.http;

import android.os.Handler;
import android.os.Looper;

public class HttpResponseHandler {

    private final Handler handler;
    private final boolean synchronous;

    public HttpResponseHandler(Looper looper, boolean synchronous) {
        this.handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        this.synchronous = synchronous;
    }

    protected void onStart() {
    }

    protected void onSuccess(int statusCode, String responseString) {
    }

    protected void onFailure(Throwable throwable, String responseString) {
    }

    protected void onFinish() {
    }

    void run(Runnable task) {
        if (synchronous) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
