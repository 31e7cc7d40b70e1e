package com.baidu.passport.securitycenter.unbind;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.OtpUnbindResult;
import com.baidu.passport.securitycenter.api.request.OtpUnbindRequest;

/**
 * Sends one manual unbind request on a background thread and passes the result and account to
 * AccountUnbinder.handleUnbindResult.
 */
class UnbindTask extends AsyncTask<OtpUnbindRequest, Void, OtpUnbindResult> {
    final UnbindCallback callback;

    UnbindTask(UnbindCallback callback) {
        this.callback = callback;
    }

    protected OtpUnbindResult doInBackground(OtpUnbindRequest... requestArr) {
        // Uses the service held by the callback and sends only the first request given.
        return callback.service.unbindOtp(requestArr[0]);
    }

    protected void onPostExecute(OtpUnbindResult otpUnbindResult) {
        // Runs on the main thread, where handleUnbindResult dismisses the dialog and shows toasts.
        callback.unbinder.handleUnbindResult(otpUnbindResult, callback.account);
    }
}
