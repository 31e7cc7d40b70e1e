package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;

class AuthPassClickListener implements View.OnClickListener {

    final AuthExpressActivity activity;

    AuthPassClickListener(AuthExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The decision is stored before the confirm request is sent. Only a pass is recorded in
        // stats.
        StatHelper.onEvent("oneshot", "auth_succ");
        this.activity.authDecision = AuthConfirmRequest.Decision.PASS;
        this.activity.sendAuthDecision();
    }
}
