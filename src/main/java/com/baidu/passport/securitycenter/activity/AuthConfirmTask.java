/*
 * Sends the user's auth decision through the activity's auth service off the UI thread. The result
 * is handed back to the activity on the UI thread.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;

class AuthConfirmTask extends AsyncTask<AuthConfirmRequest, Void, AuthConfirmResult> {
    final AuthExpressActivity activity;

    AuthConfirmTask(AuthExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    protected AuthConfirmResult doInBackground(AuthConfirmRequest... params) {
        return activity.authService.confirmAuth(params[0]);
    }

    @Override
    protected void onPostExecute(AuthConfirmResult result) {
        activity.onAuthConfirmResult(result);
    }
}
