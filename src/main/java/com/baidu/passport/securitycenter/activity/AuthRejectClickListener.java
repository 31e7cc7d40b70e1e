/*
 * Reject button handler. It stores REJECT as the activity's decision and then sends it; unlike the
 * pass handler, it records no stats event.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;

class AuthRejectClickListener implements View.OnClickListener {
    final AuthExpressActivity activity;

    AuthRejectClickListener(AuthExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.authDecision = AuthConfirmRequest.Decision.REJECT;
        this.activity.sendAuthDecision();
    }
}
