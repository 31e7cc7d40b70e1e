/*
 * Callback from the bind request into AccountBindHelper. It reads the helper's listener and
 * pendingAction fields and calls back into its loading, bind and dialog methods.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.passport.securitycenter.api.listener.AppBindListener;
import com.baidu.passport.securitycenter.biz.result.AppBindResult;

/**
 * Bind answer. Success reports onSuccess to the listener, or, with none (a bind started because an
 * operation found the account unbound), starts that operation again; failure shows the fail
 * dialog with its Retry.
 */
class BindCallback implements AppBindListener {
    final AccountBindHelper helper;

    BindCallback(AccountBindHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(AppBindResult result) {
        if (result.isSuccess()) {
            if (helper.listener != null) {
                helper.hideLoading();
                helper.listener.onSuccess();
            } else {
                // Loading is not hidden on this branch, unlike the other two, so it stays shown
                // while the pending action is started again.
                helper.startBind(helper.pendingAction, null);
            }
        } else {
            helper.hideLoading();
            helper.showBindFailDialog(result.getMessage());
        }
    }
}
