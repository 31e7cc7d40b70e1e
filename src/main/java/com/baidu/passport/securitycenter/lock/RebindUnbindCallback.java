/*
 * Ends the message-dialog unbind flow. On unbind success it follows the click listener to its
 * helper and notifies the helper's listener.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.passport.securitycenter.unbind.AccountUnbinder;

/**
 * Reports onFinish to the helper's listener, if one is set, once the unbind started from the
 * message dialog succeeds.
 */
class RebindUnbindCallback implements AccountUnbinder.UnbindSuccessListener {
    final RebindClickListener owner;

    RebindUnbindCallback(RebindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // The helper's listener is looked up at success time, so a listener set or cleared after
        // the unbind started is respected.
        if (owner.owner.listener != null) {
            owner.owner.listener.onFinish();
        }
    }
}
