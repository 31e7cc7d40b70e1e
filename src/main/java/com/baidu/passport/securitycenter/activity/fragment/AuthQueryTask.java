package com.baidu.passport.securitycenter.activity.fragment;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.api.request.AuthQueryRequest;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;

/**
 * 授权查询异步任务
 */
class AuthQueryTask extends AsyncTask<AuthQueryRequest, Void, AuthQueryResult> {

    final AuthQueryStarter starter;

    /**
     * Constructor
     *
     * @param starter AuthQueryStarter
     */
    AuthQueryTask(AuthQueryStarter starter) {
        this.starter = starter;
    }

    @Override
    protected AuthQueryResult doInBackground(AuthQueryRequest... requests) {
        // Runs off the main thread and uses only the first request passed.
        return starter.fragment.authService.queryAuth(requests[0]);
    }

    @Override
    protected void onPostExecute(AuthQueryResult result) {
        // The result is applied only when isAdded() is true; otherwise it is dropped.
        if (starter.fragment.isAdded()) {
            starter.fragment.handleQueryResult(result);
        }
    }
}
