/*
 * Fingerprint unlock screen. onCreate builds the fingerprint manager and FingerprintAuthCallback,
 * then setupViews loads the account and clicks the fingerprint area itself, which requests the
 * fingerprint permission. Once the permission is granted, the callback starts authentication, or
 * shows a password-login dialog when no fingerprint is enrolled. onFingerprintAuthenticated sets
 * the after-lock flag, opens any pending shared content and finishes. Two back presses within four
 * seconds quit the app.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.PushMsgListActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.FingerprintAuthCallback;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ConfirmDialog;
import com.baidu.sapi2.utils.Log;

public class VerifyFingerLockActivity extends SCBaseActivity {
    private FingerprintManager fingerprintManager;
    private FingerprintAuthCallback fingerprintHelper;
    private TextView nameView;
    private ImageView portraitView;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime;

    /**
     * Set by showNoFingerprintDialog and closed through dismissDialog.
     */
    private ConfirmDialog dialog;

    final void dismissDialog() {
        UiUtils.dismissDialog(this, dialog);
    }

    /**
     * Shown when the sensor is present but no fingerprint is enrolled. It offers a password login
     * or a cancel.
     */
    private void showNoFingerprintDialog() {
        // Each call replaces the field with a new dialog, so dismissDialog reaches only the latest
        // one.
        dialog = new ConfirmDialog(this, R.style.SCDialog);
        dialog.hideIcon();
        dialog.setButtonCount(2);
        dialog.setContentText(getString(R.string.sc_unlock_finger_infp_disappear));
        dialog.setPositiveButton(getString(R.string.sc_app_fingerprint_lock_verify_password_login), new ForgetLoginClickListener(this));
        dialog.setNegativeButton(getString(R.string.sc_app_fingerprint_lock_cancel_login), new NoFingerprintCancelListener(this));
        dialog.show();
    }

    /**
     * With no saved account only the default portrait is set, and the name keeps its layout text.
     */
    private void loadAccount() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(this);
        Account account = prefs.getCurLoginAccount();
        if (account == null) {
            portraitView.setImageResource(R.drawable.sapi_default_portrait);
        } else {
            UiUtils.loadPortrait(this, portraitView, account);
            nameView.setText(account.getDisplayName());
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        titleBar.setVisibility(View.GONE);
        LinearLayout fingerUnlock = (LinearLayout) findViewById(R.id.finger_unlock_layout);
        // A click here only requests the permission; authentication starts from the permission
        // result.
        fingerUnlock.setOnClickListener(new FingerprintPermissionListener(this));
        TextView accountPasswordTv = (TextView)findViewById(R.id.account_pwd_login_tv);
        accountPasswordTv.setOnClickListener(new FingerprintForgetListener(this));
        portraitView = (ImageView) findViewById(R.id.user_portrait);
        nameView = (TextView) findViewById(R.id.user_name);
        loadAccount();
        // This click fires without user input, so the permission request starts as soon as the
        // views exist.
        fingerUnlock.performClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // With no sensor the method returns without a dialog or authentication.
                    if (fingerprintManager != null && !fingerprintManager.isHardwareDetected()) {
                        return;
                    }

                    // A null manager skips both checks and goes straight to startAuthenticate.
                    if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
                        showNoFingerprintDialog();
                    } else {
                        fingerprintHelper.startAuthenticate(1);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        }
    }

    /**
     * Creates the manager and the helper. onCreate runs this before setupViews, whose automatic
     * click leads to startAuthenticate on the helper.
     */
    public void initFingerprintHelper() {
        // getSystemService(Class) needs API 23. It can return null where the service is absent,
        // and the permission callback allows for that.
        fingerprintManager = getSystemService(FingerprintManager.class);
        fingerprintHelper = new FingerprintAuthCallback(this, fingerprintManager, null);
    }

    /**
     * Follows the gesture screen's unlock path. The share bundle is forwarded, and the
     * share-in-progress flag cleared, only when a bundle is pending.
     */
    public void onFingerprintAuthenticated() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(this);
        prefs.setAppCheckAfterLockStart(true);
        if (SCApplication.getInstance().getShareBundle() != null) {
            UiUtils.startActivity(this, PushMsgListActivity.class, SCApplication.getInstance().getShareBundle());
            SCApplication.getInstance().setShareInProgress(false);
        }
        StatHelper.onEvent("finger_lock", "unlock");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 4000 ms quit. Presses at 10000 and 12500 ms are 2500 apart, so the
        // second one quits; at 15000 ms instead, 5000 > 4000 shows the toast again and starts a
        // new window.
        if (System.currentTimeMillis() - lastBackTime > 4000) {
            UiUtils.showToast(R.string.sc_common_exit_tip_text);
            lastBackTime = System.currentTimeMillis();
        } else {
            // quitApp runs before the inherited back handling.
            quitApp();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_lock_finger_verify);
        initFingerprintHelper();
        setupViews();
    }

}
