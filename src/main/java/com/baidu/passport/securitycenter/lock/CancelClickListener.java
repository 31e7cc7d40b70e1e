/*
 * Negative button of the bind-failure dialog: it reports onCancel to the helper's listener at
 * click time, and does nothing when the flow has no listener.
 */
package com.baidu.passport.securitycenter.lock;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AccountBindHelper owner;

    CancelClickListener(AccountBindHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
