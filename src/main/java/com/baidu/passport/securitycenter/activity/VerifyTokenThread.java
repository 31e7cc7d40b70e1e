/*
 * Builds a verify token request from the session id, the client id and the client info. It calls
 * the auth service on this background thread and posts the result to the activity's handler as
 * message 1001. AuthExpressHandler then forwards that result on the handler's thread.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Message;

import com.baidu.passport.securitycenter.biz.result.GetVerifyTokenResult;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.api.request.VerifyTokenRequest;

class VerifyTokenThread extends Thread {
    final AuthExpressFinishCallback callback;

    VerifyTokenThread(AuthExpressFinishCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void run() {
        VerifyTokenRequest request = new VerifyTokenRequest();
        request.setSessionId(
                ClientInfoUtils
                        .getSessionId(callback.activity));
        request.setAppId(ClientInfoUtils
                .getClientId(callback.activity));
        request.setClientInfo(
                ClientInfoUtils.getClientInfo(
                        callback.activity.activity));
        GetVerifyTokenResult result =
                callback.activity.authService.getVerifyToken(request);
        // The message is obtained from the activity's handler. The result may be null, and the
        // handler skips a null payload.
        Message msg = callback.activity.handler.obtainMessage();
        msg.what = 1001;
        msg.obj = result;
        callback.activity.handler.sendMessage(msg);
    }
}
