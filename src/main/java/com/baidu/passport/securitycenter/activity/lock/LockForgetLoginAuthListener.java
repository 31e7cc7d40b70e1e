/*
 * Web login callback for the forget-login screen. On success it stores the web auth activity on
 * LockForgetLoginActivity and asks it to check the logged-in account; on failure it closes the
 * screen and reports the error.
 */
package com.baidu.passport.securitycenter.activity.lock;

import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

class LockForgetLoginAuthListener extends WebAuthListener {
    final LockForgetLoginActivity activity;

    LockForgetLoginAuthListener(LockForgetLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing needs to happen before success is reported.
     */
    @Override
    public void beforeSuccess(SapiAccount sapiAccount) {

    }

    @Override
    public void onSuccess(WebAuthResult webAuthResult) {
        // Keeps the web auth activity so the setup and cancel listeners can close it later.
        activity.webAuthActivity = webAuthResult.activity;
        activity.checkLoggedInAccount();
    }

    @Override
    public void onFailure(WebAuthResult webAuthResult) {
        activity.finish();
        // Code -301 gets no toast. Any other failure shows its message with the code, so message M
        // with code 5 shows as M(5).
        if (webAuthResult.getResultCode() != -301) {
            UiUtils.showToast(String.format("%s(%d)", webAuthResult.getResultMsg(), webAuthResult.getResultCode()));
        }
    }

}
