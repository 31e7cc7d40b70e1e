/*
 * Handles the forgotten app lock path. setupViews starts a username web login through PassportSDK,
 * with LockForgetLoginAuthListener and ForgetLoginResultCallback as the SDK callbacks. When a
 * login session exists, checkLoggedInAccount compares its uid with the bound accounts. On a match
 * it copies the session into the stored current account, sets both recheck flags, clears the app
 * lock and the fingerprint lock, and then acts on the verify_type extra. On a mismatch it logs
 * out, passes the stored account to AccountValidator, shows an error toast and closes.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import sapi.account.webview.AccountValidator;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.FingerprintAuthCallback;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.ConfirmDialog;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.WebLoginDTO;

import java.util.List;

public class LockForgetLoginActivity extends SCBaseActivity {

    /**
     * Holds the verify_type extra, read in onCreate with 1001 as the default. handleVerifyType
     * switches on this value.
     */
    private int mVerifyType = -1;
    private FingerprintManager mFingerprintManager;
    private FingerprintAuthCallback mFingerprintHelper;
    private SecurityPrefs prefs;
    /**
     * Fingerprint enrollment dialog, created afresh on each granted permission result when no
     * fingerprint is enrolled.
     */
    ConfirmDialog dialog;
    /**
     * Serves as the context for the fingerprint system service and for the setup ActionDialog.
     */
    Activity webAuthActivity;

    /**
     * Does nothing unless a login session exists. The loop accepts the session only if its uid
     * equals the uid of some bound account. A null session or an empty bound list counts as a
     * mismatch.
     */
    final void checkLoggedInAccount() {
        if (SapiAccountManager.getInstance().isLogin()) {
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            List<Account> accountList = prefs.getBindAccountList();
            Account curAccount = prefs.getCurLoginAccount();

            // isCorrectAccount用于校验当前登陆账号与该应用锁对应的app登录账号是否一致
            boolean isCorrectAccount = false;
            if (session != null) {
                for (Account acc : accountList) {
                    if (session.uid.equals(acc.getUid())) {
                        isCorrectAccount = true;
                        break;
                    }
                }
            }
            // All prefs are written before handleVerifyType runs, because that step may start
            // another screen and finish this one.
            if (isCorrectAccount) {

                syncAccountFromSession();
                prefs.setSecCheckFgRecheck(true);
                prefs.setToolFgRecheck(true);
                prefs.setAppLock(null);
                prefs.setFingerprintLock(false);

                handleVerifyType();
            } else {
                // On the wrong account the session is dropped. The stored current account, which
                // was read before logout, is handed to the validator.
                SapiAccountManager.getInstance().logout();
                AccountValidator.validateAccount(curAccount);
                UiUtils.showToast(R.string.sc_app_lock_forget_toast_login_account_error);
                finish();
            }
        }
    }

    /**
     * The fingerprint manager and callback are created only here, on the 2001 path.
     * onRequestPermissionsResult uses both of them.
     */
    private void initFingerprintHelper() {
        mFingerprintManager = webAuthActivity.getSystemService(FingerprintManager.class);
        mFingerprintHelper = new FingerprintAuthCallback(this,
                mFingerprintManager, null);
    }

    /**
     * Maps the verify type to the next step. 1003 opens LockStateActivity with lock_type 1, the
     * gesture screen. 2002 and 2003 open it with lock_type 0, the fingerprint screen. Both then
     * finish. 1002 returns RESULT_OK to the caller. 1001 keeps this activity open behind the setup
     * dialog. 2001 turns the fingerprint lock off and opens MainActivity. Any other value does
     * nothing.
     */
    private void handleVerifyType() {
        Bundle bundle = new Bundle();
        switch (mVerifyType) {
            case 1001:
                prefs.setAppCheckAfterLockStart(true);
                prefs.setAppLock(null);
                showSetupDialog();
                break;
            case 1002:
                setResult(RESULT_OK);
                finish();
                break;
            case 1003:
                bundle.putInt("lock_type", 1);
                UiUtils.startActivity(this, LockStateActivity.class, bundle);
                finish();
                break;
            case 2001:
                prefs.setAppCheckAfterLockStart(true);
                prefs.setFingerprintLock(false);
                initFingerprintHelper();
                UiUtils.startActivity(this, MainActivity.class);
                finish();
                break;
            case 2002:
            case 2003:
                bundle.putInt("lock_type", 0);
                UiUtils.startActivity(this, LockStateActivity.class, bundle);
                finish();
                break;
        }
    }

    /**
     * Offers to set up a lock now or later. Each button is handled by its own listener, which
     * holds this activity.
     */
    private void showSetupDialog() {
        ActionDialog dialog = new ActionDialog(webAuthActivity);
        dialog.setContentRes(R.string.sc_app_lock_forget_dialog_msg_text);
        dialog.setNegativeButton(getString(R.string.sc_app_lock_forget_dialog_btn_setup_later), new ForgetLoginCancelListener(this));
        dialog.setPositiveButton(getString(R.string.sc_app_lock_forget_dialog_btn_setup_immediately), new ForgetLoginSetupListener(this));
        dialog.show();
    }

    /**
     * Overwrites the name, uid, token and email fields of the stored current account with the
     * session's values, clears the portrait and saves the account. If no account is stored,
     * nothing is written.
     */
    @SuppressWarnings({"HardCodedStringLiteral"})
    private void syncAccountFromSession() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        Account account = prefs.getCurLoginAccount();
        if (account != null) {
            account.setUsername(session.username);
            account.setDisplayName(session.displayname);
            account.setUid(session.uid);
            account.setBduss(session.bduss);
            account.setPtoken(session.getPtoken());
            account.setPortrait("");
            account.setEmail(session.email);
            prefs.setCurLoginAccount(account);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        PassportSDK mPassSDK = PassportSDK.getInstance();
        WebLoginDTO loginDTO = new WebLoginDTO();
        loginDTO.loginType = "extra_login_with_username";
        // With this false, the SDK does not close the login page on success.
        loginDTO.finishActivityAfterSuc = false;
        mPassSDK.startLogin(new LockForgetLoginAuthListener(this), loginDTO);
        // The result callback is registered with the SDK only after the login has been started.
        PassportSDK.getInstance().setActivityResultCallback(new ForgetLoginResultCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 goes to ForgetLoginResultCallback, which closes the activity; other
        // codes are ignored.
        if (requestCode == 1001) {
            new ForgetLoginResultCallback(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview_with_title_bar);
        // Without the extra, the activity takes the 1001 path, which shows the setup dialog.
        mVerifyType = getIntent().getIntExtra("verify_type", 1001);
        // Must be set before setupViews starts the login, since checkLoggedInAccount reads
        // prefs.
        prefs = SecurityPrefs.getInstance(this);
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        // Only request code 0 with a non-empty result is handled, and only the first grant result
        // is read. A denial does nothing.
        if (reqCode == 0 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With permission granted but no enrolled fingerprint, a one-button guide dialog
                // appears, handled by ForgetLoginSettingsListener. Otherwise authentication starts
                // with argument 0.
                if (!mFingerprintManager.hasEnrolledFingerprints()) {
                    dialog = new ConfirmDialog(this, R.style.SCDialog);
                    dialog.hideIcon();
                    dialog.setTitleText(getString(R.string.sc_lock_finger_no_enroll), false);
                    dialog.setContentText(getString(R.string.sc_lock_finger_setting_enroll_guide));
                    dialog.setButtonCount(1);
                    dialog.setPositiveButton(getString(R.string.sc_app_fingerprint_lock_ok), new ForgetLoginSettingsListener(this));
                    dialog.show();
                } else {
                    mFingerprintHelper.startAuthenticate(0);
                }
            }
        }
    }
}
