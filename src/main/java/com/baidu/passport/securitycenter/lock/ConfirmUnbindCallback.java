/*
 * Ends the confirm-dialog unbind flow: on unbind success it goes from the click listener to that
 * listener's helper and tells the helper's listener.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.passport.securitycenter.unbind.AccountUnbinder;

/**
 * After the unbind started from the confirm dialog succeeds, reports onFinish to the helper's
 * listener, if one is set.
 */
class ConfirmUnbindCallback implements AccountUnbinder.UnbindSuccessListener {
    final ConfirmClickListener owner;

    ConfirmUnbindCallback(ConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // The listener is read when the unbind succeeds, not when this callback is built, so one
        // set in between is still told.
        if (owner.owner.listener != null) {
            owner.owner.listener.onFinish();
        }
    }
}
