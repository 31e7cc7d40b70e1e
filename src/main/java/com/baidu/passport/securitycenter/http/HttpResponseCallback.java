package com.baidu.passport.securitycenter.http;

import android.os.Looper;

/**
 * Base callback whose methods all do nothing; subclasses override only the events they need.
 * synchronous defaults to false and is passed on as the handler's synchronous flag.
 */
public class HttpResponseCallback {
    protected boolean synchronous;

    public HttpResponseCallback(Looper looper) {
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    protected void onSuccess(int statusCode, String responseString) {
    }

    protected void onError(Throwable throwable, int errType, String errMsg) {
    }

    protected void onRequestFinished() {
    }

    protected void onRequestStarted() {
    }
}
