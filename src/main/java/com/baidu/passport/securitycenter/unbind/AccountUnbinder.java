/*
 * Unbinds accounts from this device and keeps the stored account state in step. The manual path
 * runs unbind, then startUnbind, then client info loading with UnbindCallback, then UnbindTask,
 * and ends in handleUnbindResult. The automatic path builds one request for all bound accounts and
 * runs it with AutoUnbindTask, ending in handleAutoUnbindResult. The helper classes in this
 * package read and write the package-private activity, accountStore and progressDialog fields.
 * Each entry point stores its listener in a field that the matching result handler calls later.
 */
package com.baidu.passport.securitycenter.unbind;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.biz.result.OtpAutoUnbindResult;
import com.baidu.passport.securitycenter.biz.result.OtpUnbindResult;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.PushMessageStore;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.api.request.OtpAutoUnbindRequest;
import com.baidu.passport.securitycenter.network.api.OtpClient;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class AccountUnbinder {

    /**
     * Called by handleUnbindResult only after a manual unbind has succeeded.
     */
    public interface UnbindSuccessListener {
        void onSuccess();
    }

    /**
     * Called once per autoUnbind call, including the early exits for no network or no bound
     * accounts.
     */
    public interface UnbindFinishListener {
        void onFinish();
    }

    Activity activity;
    /**
     * UnbindCallback.onFinish assigns this field again before building the unbind request.
     */
    SecurityPrefs accountStore;
    /**
     * Created on first use and reused for every later progress message.
     */
    LoadingDialog progressDialog;

    private UnbindSuccessListener successListener;
    private UnbindFinishListener finishListener;

    public AccountUnbinder(Activity activity) {
        this.activity = activity;
        accountStore = SecurityPrefs.getInstance(activity);
    }

    /**
     * Always updates the text. The dialog is shown only if it is not already visible and the
     * activity is not finishing.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
        }
        progressDialog.setMessage(message);
        if (!activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.showLoading();
        }
    }

    /**
     * A locked account is not unbound here; the user is sent to unlock it first. Without stored
     * extra user info the account counts as unlocked.
     */
    public void unbind(UnbindSuccessListener listener, Account account) {
        // Each call replaces the previous listener. The locked branch below also stores it, even
        // though no unbind starts there.
        successListener = listener;
        SecureInfo secureStatus = accountStore.getExtraUserInfo(account.getUid());
        {
            boolean locked = secureStatus != null && secureStatus.locked;
            if (locked) {
                ActionDialog confirmDialog = new ActionDialog(activity);
                confirmDialog.setContentRes(R.string.sc_account_mgr_warning_dialog_lock_content);
                confirmDialog.setNegativeButton();
                confirmDialog.setPositiveButton("解锁", new QuickLockClickListener(this, account));
                confirmDialog.show();
            } else {
                startUnbind(account);
            }
        }
    }

    // 开始解绑
    private void startUnbind(Account account) {
        // The progress dialog stays up until handleUnbindResult dismisses it, after client info
        // loads and the request returns.
        showProgress(activity.getString(R.string.sc_account_mgr_unbind_in_progress));
        OtpClient otpClient = new OtpClient(activity);
        ClientInfoUtils.loadClientInfo(activity, new UnbindCallback(this, account, otpClient));
    }

    // 处理解绑结果
    void handleUnbindResult(OtpUnbindResult result, Account account) {
        // Dismissed for both success and failure, before any stored state changes.
        UiUtils.dismissDialog(activity, progressDialog);
        if (result.isSuccess()) {
            List<Account> accounts = accountStore.getBindAccountList();
            Account currentAccount = accountStore.getCurLoginAccount();
            // Removing the account from this local list lets the size check below count what
            // remains without reading the store again.
            accounts.remove(account);
            accountStore.removeAccount(account);
            // remove sapi session
            clearSapiSession(account.getUid());
            UiUtils.showToast(String.format(activity.getString(R.string.sc_account_mgr_unbind_success), account.getUsername()));
            // The current account moves only if it was the one unbound. For example, with A, B and
            // C bound and A current, unbinding A makes B current, and unbinding B leaves A
            // current. The else branch handles both an empty remaining list and a null current
            // account: it clears the current account and logs out.
            if (accounts.size() > 0 && currentAccount != null) {
                if (currentAccount.getUid().equals(account.getUid())) {
                    accountStore.setCurLoginAccount(accounts.get(0));
                }
            } else {
                accountStore.setCurLoginAccount((Account) null);
                SapiAccountManager.getInstance().logout();
            }
            UnbindSuccessListener listener = successListener;
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            UiUtils.showToast(R.string.sc_account_mgr_unbind_failure);
        }
        // Runs after a failure as well, so the app lock is cleared whenever the store holds no
        // bound accounts.
        if (accountStore.getBindAccountList().size() == 0) {
            accountStore.setAppLock(null);
        }
    }

    /**
     * Removes every SAPI login account whose uid matches. Then it deletes stored push messages
     * keyed by the CRC32 of the uid's bytes, written as a decimal string. The CRC value is a
     * non-negative long, at most 4294967295, so the key never carries a minus sign.
     */
    private void clearSapiSession(String uid) {
        // A null or empty uid leaves both the SAPI accounts and the push messages untouched.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        List<SapiAccount> loginAccounts = SapiAccountManager.getInstance().getLoginAccounts();
        for (SapiAccount sapiAccount : loginAccounts) {
            if (uid.equals(sapiAccount.uid)) {
                SapiAccountManager.getInstance().removeLoginAccount(sapiAccount);
            }
        }
        byte[] bytes = uid.getBytes();
        Checksum checksum = new CRC32();
        checksum.update(bytes, 0, bytes.length);
        PushMessageStore.getInstance(activity).deleteMessagesByUid(String.valueOf(checksum.getValue()));
    }

    // 尝试自动解绑
    public void autoUnbind(UnbindFinishListener listener) {
        // The listener is stored before the network check, and handleAutoUnbindResult calls it
        // later. Without a network, the listener finishes at once and no dialog is shown.
        finishListener = listener;
        if (!SapiUtils.hasActiveNetwork(activity)) {
            listener.onFinish();
            return;
        }
        showProgress(activity.getString(R.string.sc_account_mgr_auto_unbind_in_progress));
        OtpClient otpClient = new OtpClient(activity);
        List<Account> accounts = accountStore.getBindAccountList();
        // With no bound accounts, the dialog is closed, finish is reported and no request is sent.
        if (accounts.size() == 0) {
            UiUtils.dismissDialog(activity, progressDialog);
            listener.onFinish();
            return;
        }
        OtpAutoUnbindRequest autoUnbindRequest = new OtpAutoUnbindRequest();
        SecurityUtils.applyConfiguration(activity, autoUnbindRequest);
        autoUnbindRequest.setAppSn(accountStore.getAppSn());
        autoUnbindRequest.setOtpSn(accountStore.getOtpSn());
        autoUnbindRequest.setSessionId(ClientInfoUtils.getSessionId(activity));
        // Each bound account's BDUSS goes into the request's unbind id list.
        for (Account account : accounts) {
            autoUnbindRequest.getUnbindIds().add(account.getBduss());
        }
        autoUnbindRequest.getUnbindIds().add(accounts.get(0).getBduss());
        // AutoUnbindTask dismisses the dialog and then calls handleAutoUnbindResult on the main
        // thread.
        new AutoUnbindTask(this, otpClient).execute(autoUnbindRequest);
    }

    // 处理自动解绑结果
    void handleAutoUnbindResult(OtpAutoUnbindResult result) {
        if (result.isSuccess()) {
            List<Account> accounts = accountStore.getBindAccountList();
            Account account = accountStore.getCurLoginAccount();
            boolean loginAccHasUnbound = false;
            // An account is removed only if the result's unbindErrors maps its BDUSS to "3". When
            // there is no current login account, nothing is removed, even if such entries are
            // present.
            if (accounts != null && account != null) {
                for (Account acc : accounts) {
                    if (result.getUnbindErrors().containsKey(acc.getBduss()) && result.getUnbindErrors().get(acc.getBduss()).equals("3")) {
                        accountStore.removeAccount(acc);
                        if (acc.getUid().equals(account.getUid())) {
                            loginAccHasUnbound = true;
                        }
                    }
                }
            }
            // When the current account was removed, the first remaining bound account becomes
            // current. If none remain, the current account is cleared and SAPI logs out. Both
            // recheck flags are then set.
            if (loginAccHasUnbound) {
                if (accountStore.getBindAccountList().size() > 0) {
                    accountStore.setCurLoginAccount(accountStore.getBindAccountList().get(0));
                } else {
                    accountStore.setCurLoginAccount((Account) null);
                    SapiAccountManager.getInstance().logout();
                }
                accountStore.setToolFgRecheck(true);
                accountStore.setSecCheckFgRecheck(true);
            }
        }
        if (accountStore.getBindAccountList().size() == 0) {
            accountStore.setAppLock(null);
        }
        // Reached on both success and failure of the request.
        finishListener.onFinish();
    }
}
