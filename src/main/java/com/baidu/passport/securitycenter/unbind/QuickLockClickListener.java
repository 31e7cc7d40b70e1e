package com.baidu.passport.securitycenter.unbind;

import android.os.Bundle;
import android.view.View;

import com.baidu.passport.securitycenter.activity.QuickLockAccountActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.UiUtils;

/**
 * Click handler for the locked-account dialog's unlock button. It opens QuickLockAccountActivity
 * for the account instead of unbinding it.
 */
class QuickLockClickListener implements View.OnClickListener {
    final AccountUnbinder unbinder;
    final Account account;

    QuickLockClickListener(AccountUnbinder unbinder, Account account) {
        this.unbinder = unbinder;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        Bundle extras = new Bundle();
        // The account travels to the activity as a Parcelable under the "deal_account" key.
        extras.putParcelable("deal_account", this.account);
        UiUtils.startActivity(unbinder.activity, QuickLockAccountActivity.class, extras);
    }
}
