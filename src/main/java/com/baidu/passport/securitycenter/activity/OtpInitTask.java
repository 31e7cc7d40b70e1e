package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.OtpInitResult;
import com.baidu.passport.securitycenter.api.request.OtpInitRequest;

/**
 * Runs OTP init off the UI thread and passes the result to SplashActivity's handler on the
 * UI thread.
 */
class OtpInitTask extends AsyncTask<OtpInitRequest, Void, OtpInitResult> {
    final SplashActivity activity;

    OtpInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected OtpInitResult doInBackground(OtpInitRequest... params) {
        return activity.otpService.initOtp(params[0]);
    }

    @Override
    protected void onPostExecute(OtpInitResult result) {
        this.activity.handleOtpInitResult(result);
    }
}
