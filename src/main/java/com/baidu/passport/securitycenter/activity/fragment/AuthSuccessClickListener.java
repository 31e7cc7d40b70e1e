/*
 * Handles the tap that approves a QR code authorization. It logs a stat event, stores PASS in the
 * fragment's authAction field, and then calls submitAuthRequest on the same fragment.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;
import com.baidu.passport.securitycenter.lock.StatHelper;

class AuthSuccessClickListener implements View.OnClickListener {

    final SecurityCheckFragment fragment;

    AuthSuccessClickListener(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StatHelper.onEvent("qrcode", "auth_succ");
        fragment.authAction = AuthConfirmRequest.Decision.PASS;
        fragment.submitAuthRequest();
    }
}
