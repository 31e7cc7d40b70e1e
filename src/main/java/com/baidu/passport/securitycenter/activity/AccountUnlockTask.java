/*
 * Sends an account unlock request off the UI thread. On the UI thread, it clears the lock in the
 * local per-user info, shows the server's message and resets the toggle and description text. The
 * password and client info are saved into prefs before the request runs. Only a successful result
 * whose unlock status is the string "1" changes any state.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.biz.result.AccountUnlockResult;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.api.request.SecurityRequest;

class AccountUnlockTask extends AsyncTask<SecurityRequest, Void, AccountUnlockResult> {

    final AccountUnlockFinishCallback owner;

    AccountUnlockTask(AccountUnlockFinishCallback owner) {
        this.owner = owner;
    }

    @Override
    protected AccountUnlockResult doInBackground(SecurityRequest... params) {
        return owner.activity.accountService.unlockAccount(params[0]);
    }

    @Override
    protected void onPreExecute() {
        owner.activity.prefs.setPassword(owner.password);
        owner.activity.prefs.setClientInfo(ClientInfoUtils
                .getClientInfo(owner.activity));
    }

    @Override
    protected void onPostExecute(AccountUnlockResult result) {
        if (result.isSuccess() && result.getUnlockStatus().equals("1")) {
            String uid = owner.account.getUid();
            SecureInfo secureInfo = owner.activity.prefs.getExtraUserInfo(uid);
            // When no info is stored for this uid a new record is made, so the unlocked state is
            // always saved.
            if (secureInfo == null) {
                secureInfo = new SecureInfo();
                secureInfo.userId = owner.account.getUid();
            }
            secureInfo.locked = false;
            // Zero means no automatic unlock is pending, matching the cleared locked flag.
            secureInfo.autoUnlockTime = 0L;
            owner.activity.prefs.saveExtraUserInfo(secureInfo);
        }

        // The dialog closes before the toast here, the reverse of the lock task. It closes on
        // failure too.
        UiUtils.dismissDialog(owner.activity, owner.activity.progressDialog);

        UiUtils.showToast(result.getMessage());
        if (result.isSuccess() && result.getUnlockStatus().equals("1")) {
            StatHelper.onEvent("account_lock", "close_succ");
            owner.activity.lockToggle.setChecked(false);

            owner.activity.unlockedTimeText.setText(owner.activity
                    .getString(R.string.sc_security_lock_description));
        }
    }


}
