/*
 * Confirms the authorization: a click builds an OtpResult holding this device's client id and the
 * app version code as a string, then returns it through AuthActivty.finishWithResult, which also
 * closes the screen.
 */
package com.baidu.passport.securitycenter;

import android.view.View;

import com.baidu.passport.securitycenter.lock.AppVersionUtils;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.util.scheme.result.OtpResult;

class OkButtonListener implements View.OnClickListener {

    final AuthActivty activity;

    OkButtonListener(AuthActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OtpResult otpResponse = new OtpResult();
        otpResponse.clientId = ClientInfoUtils.getClientId(activity);
        otpResponse.appVersionCode = AppVersionUtils.getVersionCode(activity) + "";
        activity.finishWithResult(otpResponse.toResultString());
    }
}
