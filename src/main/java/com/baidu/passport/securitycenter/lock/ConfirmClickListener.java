/*
 * Negative button of the bind-confirm dialog. It dismisses the shared confirm dialog and sets it
 * to null, so the next showBindConfirm builds a fresh one. When the flow has both a listener and
 * an override host it only reports onCancel; otherwise it unbinds the current login account
 * through AccountUnbinder.
 */
package com.baidu.passport.securitycenter.lock;

import android.app.Activity;
import android.view.View;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.unbind.AccountUnbinder;

class ConfirmClickListener implements View.OnClickListener {
    final AccountBindHelper owner;
    final Activity activity;

    ConfirmClickListener(AccountBindHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on the host captured when the dialog was built, which may differ from the
        // helper's current host.
        UiUtils.dismissDialog(activity, owner.confirmDialog);
        owner.confirmDialog = null;
        if (owner.listener != null) {
            if (owner.overrideActivity != null) {
                if (owner.listener != null) {
                    owner.listener.onCancel();
                }
                return;
            }
        }

        // Nobody logged in means the click ends here with nothing unbound.
        Account account = SecurityPrefs.getInstance(owner.activity).getCurLoginAccount();
        if (account != null) {
            new AccountUnbinder(owner.activity).unbind(
                    new ConfirmUnbindCallback(this), account);
        }
    }
}
