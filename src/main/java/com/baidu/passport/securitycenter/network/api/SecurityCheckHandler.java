/*
 * Receives the response to the account security check that AccountSecurityApiImpl posts, fills the
 * result given to it, and calls the listener once on each path. For every errno it records the
 * code and message. When errno is 0 it also copies the score, secure mobile, display name, id name
 * and id number, and adds each allSubtraction entry to pendingItems. A transport error or a failed
 * parse gives code "-7".
 */
package com.baidu.passport.securitycenter.network.api;

import android.os.Looper;

import com.baidu.passport.securitycenter.biz.result.AccountSecurityCheckResult;
import com.baidu.passport.securitycenter.http.HttpResponseCallback;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.listener.AccountSecurityCheckListener;
import com.baidu.sapi2.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class SecurityCheckHandler extends HttpResponseCallback {
    final AccountSecurityApiImpl api;

    final AccountSecurityCheckResult result;
    final AccountSecurityCheckListener callback;

    SecurityCheckHandler(AccountSecurityApiImpl api, Looper looper, AccountSecurityCheckResult result,
            AccountSecurityCheckListener callback) {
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
            if ("0".equals(String.valueOf(errno))) {
                // optInt gives 0 when score is missing or not a number, and optString gives an
                // empty string for each missing text field.
                int score = jsonObject.optInt("score");
                String mobile = jsonObject.optString("securemobil");
                String displayName = jsonObject.optString("displayname");
                String idName = jsonObject.optString("idname");
                String idNum = jsonObject.optString("idnum");
                result.score = score;
                result.mobile = mobile;
                result.displayName = displayName;
                result.idName = idName;
                result.idNum = idNum;
                JSONArray items = jsonObject.optJSONArray("allSubtraction");
                // A response with nothing pending may leave the array out.
                for (int i = 0; items != null && i < items.length(); i++) {
                    // Each entry is cast to String. A non-string entry throws, and the catch then
                    // sets "-7", leaving any items already added in pendingItems.
                    result.pendingItems.add((String) items.get(i));
                }
            }
        } catch (Exception e) {
            // Fields copied before the exception stay on the result; only success and the code are
            // overwritten.
            result.setSuccess(false);
            result.setCode("-7");
            Log.e(e);
        }
        callback.onResult(result);
    }

    @Override
    protected void onError(Throwable error, int statusCode, String content) {
        // Unlike AppBindCheckHandler.onError, this does not call super.onError; it only marks the
        // result failed with "-7" and reports it.
        result.setSuccess(false);
        result.setCode("-7");
        callback.onResult(result);
    }
}
