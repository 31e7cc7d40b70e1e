/*
 * Reacts to the outcome of an account bind flow started from the security check fragment.
 * Refreshing through onHiddenChanged(false) follows flag updates on success or finish, and
 * cancellation may restore the stored account first. On success, a host MainActivity is also asked
 * to show the face-login guide while the fragment is visible.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

/**
 * Bind listener whose follow-up depends on type: 1 rechecks through onHiddenChanged(false), 2 queries account
 * security again.
 */
class SecurityCheckAccountCallback extends AccountBindHelper.BindListener {

    SecurityCheckAccountCallback(SecurityCheckFragment fragment, int type, Account account) {
        this.fragment = fragment;
        this.type = type;
        this.account = account;
    }

    final SecurityCheckFragment fragment;

    final int type;

    final Account account;

    /**
     * On cancel with type 1, a restore happens only if the SDK session's uid differs from the
     * stored account's uid. The stored account is then made current again, every logged-in SAPI
     * account with its uid is passed to validate, and the fragment refreshes. Otherwise type 1
     * does nothing on cancel.
     */
    @Override
    public void onCancel() {
        super.onCancel();
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (type == 1) {
            if (account != null
                    && session != null
                    && !session.uid.equals(account.getUid())) {
                fragment.prefs.setCurLoginAccount(account);
                List<SapiAccount> sapiAccounts = SapiAccountManager.getInstance().getLoginAccounts();
                for (SapiAccount acc : sapiAccounts) {
                    if (acc.uid.equals(account.getUid())) {
                        SapiAccountManager.getInstance().validate(acc);
                    }
                }
                fragment.onHiddenChanged(false);
                return;
            }
        }
        if (type == 2) {
            fragment.queryAccountSecurity();
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        if (type == 1) {
            fragment.prefs.setToolFgRecheck(true);
            fragment.prefs.setSecCheckFgRecheck(true);
            fragment.onHiddenChanged(false);
        } else if (type == 2) {
            fragment.queryAccountSecurity();
        }

        if (fragment.activity instanceof MainActivity && !fragment.isHidden()) {
            ((MainActivity)fragment.activity).showFaceLoginGuide();
        }
    }

    /**
     * Unlike onSuccess, every type other than 2 (not just 1) sets both recheck flags and refreshes
     * here.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        if (type == 2) {
            fragment.queryAccountSecurity();
        } else {
            fragment.prefs.setToolFgRecheck(true);
            fragment.prefs.setSecCheckFgRecheck(true);
            fragment.onHiddenChanged(false);
        }
    }
}
