/*
 * Queries the pending auth through the activity's auth service off the UI thread. The result is
 * passed to the activity on the UI thread.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.api.request.AuthQueryRequest;

class AuthQueryTask extends AsyncTask<AuthQueryRequest, Void, AuthQueryResult> {
    final AuthExpressActivity activity;

    AuthQueryTask(AuthExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    protected AuthQueryResult doInBackground(AuthQueryRequest... params) {
        return activity.authService.queryAuth(params[0]);
    }

    @Override
    protected void onPostExecute(AuthQueryResult result) {
        activity.onAuthQueryResult(result);
    }
}
