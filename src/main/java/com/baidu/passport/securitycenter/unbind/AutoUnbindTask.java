/*
 * Sends an automatic unbind request off the main thread and returns the result to AccountUnbinder.
 * The progress dialog is closed before handleAutoUnbindResult updates the stored accounts.
 */
package com.baidu.passport.securitycenter.unbind;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.OtpAutoUnbindResult;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.api.request.OtpAutoUnbindRequest;
import com.baidu.passport.securitycenter.api.service.OtpService;

class AutoUnbindTask extends AsyncTask<OtpAutoUnbindRequest, Void, OtpAutoUnbindResult> {
    final AccountUnbinder unbinder;
    final OtpService service;

    AutoUnbindTask(AccountUnbinder unbinder, OtpService service) {
        this.unbinder = unbinder;
        this.service = service;
    }

    @Override
    protected OtpAutoUnbindResult doInBackground(OtpAutoUnbindRequest... requestArr) {
        // Only the first request passed to execute is sent.
        return service.autoUnbindOtp(requestArr[0]);
    }

    @Override
    protected void onPostExecute(OtpAutoUnbindResult otpAutoUnbindResult) {
        UiUtils.dismissDialog(unbinder.activity, unbinder.progressDialog);
        unbinder.handleAutoUnbindResult(otpAutoUnbindResult);
    }
}
