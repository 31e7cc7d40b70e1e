/*
 * Handles the HTTP response of an app bind check. It fills the result it was given and calls the
 * listener once, from onSuccess or from onError. Success is true when errno is 63207 or when a
 * non-empty url came back, whatever the errno; bound is true only when confirm equals 1. A body
 * that cannot be parsed, or a transport error, gives code "-7".
 */
package com.baidu.passport.securitycenter.network.api;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;
import com.baidu.passport.securitycenter.http.HttpResponseCallback;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.listener.AppBindCheckListener;
import com.baidu.sapi2.utils.Log;

import org.json.JSONObject;

class AppBindCheckHandler extends HttpResponseCallback {
    final AppBindClient api;

    final AppBindCheckResult result;
    final AppBindCheckListener callback;

    AppBindCheckHandler(AppBindClient api, Looper looper, AppBindCheckResult result, AppBindCheckListener callback) {
        super(looper);
        this.api = api;
        this.result = result;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(int statusCode, String responseBody) {
        super.onSuccess(statusCode, responseBody);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int errno = SecurityUtils.getErrno(jsonObject);
            String errMsg = jsonObject.optString("errmsg");
            result.setCode(String.valueOf(errno));
            result.setMessage(errMsg);
            // optString returns an empty string when url is missing, and the success test below
            // relies on that.
            result.bindToken = jsonObject.optString("url");
            result.bound = jsonObject.optInt("confirm", 0) == 1;

            // Examples: errno 63207 with no url gives success true and an empty bindToken. Errno 5
            // with url "abc" also gives success true. Errno 5 with no url gives false.
            if ("63207".equals(String.valueOf(errno))) {
                result.setSuccess(true);
            } else if (!TextUtils.isEmpty(result.bindToken)) {
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            // If parsing fails partway, the code becomes "-7", but any message or bindToken
            // already set stays on the result.
            result.setSuccess(false);
            result.setCode("-7");
            Log.e(e);
        }
        callback.onResult(result);
    }

    @Override
    protected void onError(Throwable error, int statusCode, String content) {
        super.onError(error, statusCode, content);
        // A transport error sets only success and code; the message and the bind fields keep their
        // earlier values.
        result.setSuccess(false);
        result.setCode("-7");
        callback.onResult(result);
    }
}
