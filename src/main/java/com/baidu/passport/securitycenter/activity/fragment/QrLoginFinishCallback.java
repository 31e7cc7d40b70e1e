/*
 * Receives the result of the QR login that SecurityCheckStateCallback loads after a successful
 * account action. The SessionAccountTask is queued on ThreadPoolService only when the result
 * reports a login status change. onLocalLogin does nothing.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.sapi2.callback.QrLoginCallback;
import com.baidu.sapi2.result.QrLoginResult;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.TPRunnable;
import com.baidu.sapi2.utils.ThreadPoolService;

class QrLoginFinishCallback extends QrLoginCallback {

    final SecurityCheckStateCallback callback;

    QrLoginFinishCallback(SecurityCheckStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish(QrLoginResult result) {
        // With no status change, the stored current account is left untouched.
        if (result.loginStatusChange) {
            ThreadPoolService.getInstance().run(new TPRunnable(new SessionAccountTask(this)));
        }
    }

    @Override
    public void onLocalLogin(WebAuthResult webAuthResult) {
    }
}
