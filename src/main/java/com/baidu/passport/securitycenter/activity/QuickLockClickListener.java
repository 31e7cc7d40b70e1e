/*
 * Handles a confirmed lock toggle on the quick lock screen. Without a network it only shows a
 * toast. With client info, it first copies the newest tokens of the matching bound account onto
 * the activity's account. It then asks the activity to lock or unlock that account.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.utils.SapiUtils;

/**
 * Lock toggle click handler. It checks the network and client info, refreshes the account from the
 * stored accounts, then unlocks or locks as unlock says.
 */
class QuickLockClickListener implements View.OnClickListener {
    final QuickLockAccountActivity.LockToggleTouchListener outer;
    /**
     * True to unlock, false to lock; the value is fixed when the listener is made.
     */
    final boolean unlock;
    
    QuickLockClickListener(QuickLockAccountActivity.LockToggleTouchListener outer, boolean unlock) {
        super();
        this.outer = outer;
        this.unlock = unlock;
    }

    @Override
    public void onClick(View v) {
        if (!SapiUtils.hasActiveNetwork(outer.activity)) {
            UiUtils.showToast(
                    R.string.sc_common_network_not_available);
            return;
        }
        // A null client info ends the click silently, with no toast and no request.
        String info = ClientInfoUtils.getClientInfo(outer.activity, true);
        if (info != null) {
            // Accounts are matched by uid and the first match wins. If none matches, the
            // activity's account keeps its old tokens.
            for (Account account : outer.activity.prefs.getBindAccountList()) {
                if (account.getUid().equals(outer.activity.account.getUid())) {
                    outer.activity.account.setBduss(account.getBduss());
                    outer.activity.account.setPtoken(account.getPtoken());
                    outer.activity.account.setStoken(account.getStoken());
                    break;
                }
            }
            
            if (unlock) {
                outer.activity.unlockAccount(outer.activity.account , info);
            } else {
                outer.activity.lockAccount(outer.activity.account , info);
            }
        }
    }
}
