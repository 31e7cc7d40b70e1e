/* Stand-in for the sign-in SDK's HTTP answer handler: its methods run on the given looper. */
package com.baidu.sapi2.httpwrap;

import android.os.Handler;
import android.os.Looper;

public class HttpHandlerWrap {

    final Handler handler;

    public HttpHandlerWrap(Looper looper) {
        this.handler = new Handler(looper);
    }

    protected void onStart() {
    }

    protected void onSuccess(int statusCode, String content) {
    }

    protected void onFailure(Throwable error, int statusCode, String content) {
    }

    protected void onFinish() {
    }
}
