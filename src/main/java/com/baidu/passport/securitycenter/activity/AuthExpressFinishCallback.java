/*
 * Once client info is ready, starts a VerifyTokenThread, which fetches a verify token and posts it
 * to the activity's handler.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.lock.ClientInfoUtils;

class AuthExpressFinishCallback implements ClientInfoUtils.FinishListener {
    final AuthExpressActivity activity;

    AuthExpressFinishCallback(AuthExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        new VerifyTokenThread(this).start();
    }
}
