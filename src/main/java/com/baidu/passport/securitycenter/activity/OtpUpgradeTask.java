package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.OtpUpgradeResult;
import com.baidu.passport.securitycenter.api.request.OtpUpgradeRequest;

/**
 * Runs the OTP upgrade off the UI thread and passes the result to SplashActivity's handler
 * on the UI thread.
 */
class OtpUpgradeTask extends AsyncTask<OtpUpgradeRequest, Void, OtpUpgradeResult> {
    final SplashActivity activity;

    OtpUpgradeTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected OtpUpgradeResult doInBackground(OtpUpgradeRequest... params) {
        return activity.otpService.upgradeOtp(params[0]);
    }

    @Override
    protected void onPostExecute(OtpUpgradeResult result) {
        this.activity.handleOtpUpgradeResult(result);
    }
}
