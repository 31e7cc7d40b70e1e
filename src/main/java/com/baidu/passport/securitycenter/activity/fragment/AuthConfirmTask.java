package com.baidu.passport.securitycenter.activity.fragment;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;
import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;

/**
 * 授权确认异步任务
 */
class AuthConfirmTask extends AsyncTask<AuthConfirmRequest, Void, AuthConfirmResult> {

    final SecurityCheckFragment fragment;

    /**
     * Constructor
     *
     * @param fragment SecurityCheckFragment
     */
    AuthConfirmTask(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected AuthConfirmResult doInBackground(AuthConfirmRequest... requests) {
        // Runs off the main thread and uses only the first request passed.
        return fragment.authService.confirmAuth(requests[0]);
    }

    @Override
    protected void onPostExecute(AuthConfirmResult result) {
        // The result is applied only when isAdded() is true; otherwise it is dropped.
        if (fragment.isAdded()) {
            fragment.handleConfirmResult(result);
        }
    }
}
