/*
 * Runs on its looper's thread and forwards verify token results to the activity. VerifyTokenThread
 * sends these results under code 1001. Messages with other codes, and payloads that are null or of
 * another type, are ignored.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.passport.securitycenter.biz.result.GetVerifyTokenResult;

class AuthExpressHandler extends Handler {
    final AuthExpressActivity activity;

    AuthExpressHandler(AuthExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1001 carries the verify token result
        if (msg.what == 1001) {
            Object result = msg.obj;
            if (result != null && result instanceof GetVerifyTokenResult) {
                activity.onVerifyTokenResult((GetVerifyTokenResult) result);
            }
        }
    }
}
