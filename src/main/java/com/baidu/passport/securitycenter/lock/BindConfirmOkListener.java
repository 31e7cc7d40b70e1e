/*
 * Listener made for each bind-check result. It holds the helper, the activity the dialog belongs
 * to and the result to continue with.
 */
package com.baidu.passport.securitycenter.lock;

import android.app.Activity;
import android.view.View;

import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;

/**
 * OK button of the bind confirm dialog: closes it and goes on with the check result it was shown
 * for.
 */
class BindConfirmOkListener implements View.OnClickListener {
    final AccountBindHelper owner;
    final Activity activity;
    final AppBindCheckResult checkResult;

    BindConfirmOkListener(AccountBindHelper owner, Activity activity, AppBindCheckResult checkResult) {
        this.owner = owner;
        this.activity = activity;
        this.checkResult = checkResult;
    }

    @Override
    public void onClick(View v) {
        UiUtils.dismissDialog(activity, owner.confirmDialog);
        // The helper's reference is cleared after dismissal so confirmDialog never keeps a closed
        // dialog; handleCheckResult runs only after both steps.
        owner.confirmDialog = null;
        owner.handleCheckResult(checkResult);
    }
}
