/*
 * Handles the response that comes before an app operation. It records errno and errmsg on the
 * result and, when errno is 0, saves the url field as operateToken. An HTTP failure or a body that
 * cannot be parsed gives code "-7". The listener is called once on each path.
 */
package com.baidu.passport.securitycenter.network.api;

import android.os.Looper;

import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.passport.securitycenter.biz.result.AppOperatePreResult;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.listener.AppOperatePreListener;
import com.baidu.sapi2.utils.Log;

import org.json.JSONObject;

class AppOperatePreHandler extends HttpResponseHandler {
    final AppBindClient api;

    final AppOperatePreResult result;
    final AppOperatePreListener callback;

    AppOperatePreHandler(AppBindClient api, Looper looper, AppOperatePreResult result, AppOperatePreListener callback) {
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
            int errno = SecurityUtils.getErrno(jsonObject);
            String errMsg = jsonObject.optString("errmsg");
            result.setCode(String.valueOf(errno));
            result.setMessage(errMsg);
            // operateToken is set only on errno 0; for any other errno it is left as it was.
            if ("0".equals(String.valueOf(errno))) {
                // optString gives an empty string if url is missing, so success can come with an
                // empty token.
                result.operateToken = jsonObject.optString("url");
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setCode("-7");
            Log.e(e);
        }
        callback.onResult(result);
    }
}
