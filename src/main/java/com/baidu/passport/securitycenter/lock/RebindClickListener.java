/*
 * Button of the dialog built by showMessageDialog. On click it unbinds the current login account
 * through AccountUnbinder and reports to RebindUnbindCallback, and it does nothing when nobody is
 * logged in.
 */
package com.baidu.passport.securitycenter.lock;

import android.view.View;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.unbind.AccountUnbinder;

class RebindClickListener implements View.OnClickListener {
    final AccountBindHelper owner;

    RebindClickListener(AccountBindHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Account account = SecurityPrefs.getInstance(owner.activity).getCurLoginAccount();
        if (account != null) {
            new AccountUnbinder(owner.activity).unbind(new RebindUnbindCallback(this), account);
        }
    }
}
