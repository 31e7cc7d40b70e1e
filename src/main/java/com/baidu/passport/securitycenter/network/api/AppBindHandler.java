/*
 * Turns the outcome of an app bind request into the AppBindResult the caller passed in, then gives
 * that result to the listener. An HTTP-layer failure or a body that cannot be parsed sets code
 * "-7". Otherwise the server errno becomes the code, and success is true only when it is 0.
 */
package com.baidu.passport.securitycenter.network.api;

import android.os.Looper;

import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.passport.securitycenter.biz.result.AppBindResult;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.listener.AppBindListener;
import com.baidu.sapi2.utils.Log;

import org.json.JSONObject;

class AppBindHandler extends HttpResponseHandler {
    final AppBindClient api;

    final AppBindResult result;
    final AppBindListener callback;

    AppBindHandler(AppBindClient api, Looper looper, AppBindResult result, AppBindListener callback) {
        super(looper);
        this.api = api;
        this.result = result;
        this.callback = callback;
    }

    @Override
    protected void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        result.setSuccess(false);
        result.setCode("-7");
        callback.onResult(result);
    }

    @Override
    protected void onSuccess(int statusCode, String responseBody) {
        super.onSuccess(statusCode, responseBody);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // errno is kept as a string. An errno of 0 gives code "0" and success. Any other
            // errno, such as 61000, gives that code with success false and keeps the server's
            // errmsg.
            String errno = String.valueOf(SecurityUtils.getErrno(jsonObject));
            String errMsg = jsonObject.optString("errmsg");
            result.setCode(errno);
            result.setMessage(errMsg);
            if (errno.equals("0")) {
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            // An exception after the code was set replaces it with "-7", but a message already
            // copied stays.
            result.setSuccess(false);
            result.setCode("-7");
            Log.e(e);
        }
        // The listener is called after parsing whether it worked or not, so on this path it runs
        // once per response.
        callback.onResult(result);
    }
}
