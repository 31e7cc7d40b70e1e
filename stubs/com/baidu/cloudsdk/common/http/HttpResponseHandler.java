/*
 * Stand-in for the maker's cloud SDK response handler: its callbacks run on the looper it was made
 * with, in the order start, then success or failure, then finish. All of them do nothing by default.
 */
package com.baidu.cloudsdk.common.http;

import android.os.Handler;
import android.os.Looper;

public class HttpResponseHandler {

    private final Handler handler;

    public HttpResponseHandler(Looper looper) {
        this.handler = new Handler(looper);
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }

    protected void onSuccess(int statusCode, String content) {
    }

    protected void onFailure(Throwable error, String content) {
    }

    void sendStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendSuccess(final int statusCode, final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onSuccess(statusCode, content);
                } finally {
                    onFinish();
                }
            }
        });
    }

    void sendFailure(final Throwable error, final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onFailure(error, content);
                } finally {
                    onFinish();
                }
            }
        });
    }
}
