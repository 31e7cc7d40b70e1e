/*
 * Shows whether the account is under emergency lock and lets the user lock or unlock it. The
 * account is taken from the deal_account extra or the logged-in account, and its stored SecureInfo
 * sets the toggle and the auto-unlock date. A release on the toggle is caught before the toggle
 * flips and opens a confirmation dialog instead. lockAccount and unlockAccount show a loading
 * dialog, keep it in progressDialog and sync server time, passing the account and client info to
 * the lock or unlock callback.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.api.service.AccountService;
import com.baidu.passport.securitycenter.network.api.AccountSecurityApiImpl;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class QuickLockAccountActivity extends SCBaseActivity {

    ToggleButton lockToggle;
    TextView unlockedTimeText;

    LoadingDialog progressDialog;
    SecurityPrefs prefs;
    Account account;
    AccountService accountService;

    /**
     * The auto-unlock time is in seconds and is scaled to milliseconds before formatting; e.g.
     * 86400 becomes 86400000 ms, one day after the epoch, which prints as "01月02日" in a UTC time
     * zone.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);

    private void initTitleBar() {
        titleBar.setTitle("紧急锁号");
        titleBar.setBackClickListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        initTitleBar();

        unlockedTimeText = (TextView) findViewById(R.id.unlocked_time);
        lockToggle = (ToggleButton) findViewById(R.id.toggle_btn);
        // With no stored SecureInfo the toggle keeps its layout state and no unlock date is shown.
        SecureInfo secureInfo = this.prefs.getExtraUserInfo(account.getUid());
        if (secureInfo != null) {
            lockToggle.setChecked(secureInfo.locked);
            if (secureInfo.locked) {
                unlockedTimeText.setText(String.format(getString(R.string.sc_security_unlock_description),
                        dateFormat.format(secureInfo.autoUnlockTime * 1000L)));
            }
        }

        // A touch listener rather than a change listener, so the change can be confirmed before
        // the toggle moves.
        lockToggle.setOnTouchListener(new LockToggleTouchListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_quick_lock_account);

        this.prefs = SecurityPrefs.getInstance(this);
        this.accountService = new AccountSecurityApiImpl(this);

        // Uses the "deal_account" extra, falling back to the logged-in account. With neither, the
        // activity finishes before setupViews, which needs an account.
        this.account = getIntent().getParcelableExtra("deal_account");
        if (this.account == null) {
            this.account = prefs.getCurLoginAccount();
        }

        if (this.account == null) {
            UiUtils.showToast("当前帐号不存在，请重新绑定");
            finish();
            return;
        }

        setupViews();
    }

    void lockAccount(Account targetAccount, String clientInfo) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("锁定中");
        dialog.showLoading();
        // A later lock or unlock call replaces this reference with its own dialog.
        this.progressDialog = dialog;

        // Server time is synced first; AccountLockFinishCallback gets the target account and
        // client info for the next step.
        ClientInfoUtils.syncServerTime(this,
                new AccountLockFinishCallback(this, targetAccount, clientInfo));
    }

    final void unlockAccount(Account targetAccount, String clientInfo) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("解锁中");
        dialog.showLoading();
        this.progressDialog = dialog;

        ClientInfoUtils.syncServerTime(this,
                new AccountUnlockFinishCallback(this, targetAccount, clientInfo));
    }

    /**
     * Reads lockToggle from the enclosing activity, so it works only after setupViews has found
     * the toggle.
     */
    class LockToggleTouchListener implements View.OnTouchListener {
        final QuickLockAccountActivity activity = QuickLockAccountActivity.this;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Checked means the account is locked now, so the tap asks to unlock and is logged
                // as "close"; unchecked asks to lock and is logged as "open".
                boolean isOn = lockToggle.isChecked();
                if (isOn) {
                    StatHelper.onEvent("account_lock", "close");
                } else {
                    StatHelper.onEvent("account_lock", "open");
                }

                ActionDialog dialog = new ActionDialog(QuickLockAccountActivity.this);
                dialog.setContent(isOn ? "是否解除锁定?" : "是否开启锁定?");
                dialog.setNegativeButton();
                dialog.setPositiveButton(isOn ? "解除" : "开启",
                        new QuickLockClickListener(this, isOn));
                dialog.show();
                // Consuming the release stops the toggle from flipping itself; its state changes
                // only through other code. Other touch actions return false and reach the toggle
                // as normal.
                return true;
            }
            return false;
        }

    }

}
