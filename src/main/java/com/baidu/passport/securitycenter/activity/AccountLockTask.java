/*
 * Sends an account lock request through the activity's account service off the UI thread. Back on
 * the UI thread, it records the lock in the local per-user info, shows the server's message and
 * updates the toggle and the unlock-time text. Before sending, it saves the password and client
 * info into the activity's prefs. A lock counts as done only when the result succeeds and its lock
 * status is the string "1". Any other result only shows the message and closes the progress
 * dialog.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.biz.result.AccountLockResult;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.api.request.AccountRequest;

class AccountLockTask extends AsyncTask<AccountRequest, Void, AccountLockResult> {

    final AccountLockFinishCallback owner;

    AccountLockTask(AccountLockFinishCallback owner) {
        this.owner = owner;
    }

    @Override
    protected AccountLockResult doInBackground(AccountRequest... params) {
        // Only the first request is used; the finish callback always passes exactly one.
        return owner.activity.accountService.lockAccount(params[0]);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so prefs already hold this
        // password and client info when the request goes out.
        owner.activity.prefs.setPassword(owner.password);
        owner.activity.prefs.setClientInfo(ClientInfoUtils
                .getClientInfo(owner.activity));
    }

    @Override
    protected void onPostExecute(AccountLockResult result) {
        if (result.isSuccess() && result.getLockStatus().equals("1")) {
            String uid = owner.account.getUid();
            SecureInfo secureInfo = owner.activity.prefs.getExtraUserInfo(uid);
            // With no stored info for this uid a fresh record is made, so even a first lock saves
            // the locked flag and the timeout.
            if (secureInfo == null) {
                secureInfo = new SecureInfo();
                secureInfo.userId = owner.account.getUid();
            }
            secureInfo.locked = true;
            // Long.parseLong throws NumberFormatException if the timeout is not a plain integer.
            // The value is in seconds, since it is multiplied by 1000 before formatting
            // (1500000000 becomes 1500000000000 ms).
            secureInfo.autoUnlockTime = Long.parseLong(result.getLockTimeout());
            owner.activity.prefs.saveExtraUserInfo(secureInfo);
        }
        UiUtils.showToast(result.getMessage());

        // The progress dialog is closed whether or not the lock succeeded.
        UiUtils.dismissDialog(owner.activity, owner.activity.progressDialog);

        if (result.isSuccess() && result.getLockStatus().equals("1")) {
            StatHelper.onEvent("account_lock", "open_succ");
            owner.activity.lockToggle.setChecked(true);

            // The same timeout that was saved above is formatted into the unlock description, so
            // the shown time and the stored autoUnlockTime agree.
            owner.activity.unlockedTimeText.setText(String.format(
                    owner.activity.getString(R.string.sc_security_unlock_description),
                    owner.activity.dateFormat.format(
                            Long.parseLong(result.getLockTimeout()) * 1000)));
        }
    }


}
