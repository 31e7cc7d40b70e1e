/*
 * Runs on ThreadPoolService after a QR login changes the login status. It reads the current
 * session, builds an Account from the session's token, uid and name fields, and saves that as the
 * current login account. The prefs are reached through the callback chain, which leads back to the
 * fragment.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

class SessionAccountTask implements Runnable{

    final QrLoginFinishCallback callback;

    SessionAccountTask(QrLoginFinishCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The session is dereferenced at once, so this task relies on a session being present when
        // it runs.
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        Account account = new
                Account(sapiAccount.bduss, sapiAccount.getPtoken(), "",
                sapiAccount.email, sapiAccount.uid, sapiAccount.username,
                sapiAccount.displayname);
        callback.callback.owner.fragment.prefs.setCurLoginAccount(account);
    }
}
