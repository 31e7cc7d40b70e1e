/*
 * Callback from the bind-check request into AccountBindHelper; the branch it takes depends only on
 * the result's bound field.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.passport.securitycenter.api.listener.AppBindCheckListener;
import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;

/**
 * Bind-check answer. An account the server asks to confirm (confirm = 1) gets the confirm dialog
 * first; every other answer goes straight to handleCheckResult.
 */
class BindCheckCallback implements AppBindCheckListener {
    final AccountBindHelper helper;

    BindCheckCallback(AccountBindHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(AppBindCheckResult result) {
        if (result.bound) {
            helper.hideLoading();
            helper.showBindConfirm(result);
        } else {
            // Loading is left shown on this branch. handleCheckResult gets the result unchanged,
            // the same call BindConfirmOkListener makes after its dialog.
            helper.handleCheckResult(result);
        }
    }
}
