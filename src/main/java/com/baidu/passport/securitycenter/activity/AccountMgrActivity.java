/*
 * Lists the accounts bound on this device and lets the user switch to one, delete accounts while
 * editing, add an account or log out of the current one. onCreate loads the account list and both
 * row listeners, then setupViews wires the fixed views and calls refreshAccounts, which rebuilds
 * every row from accounts and the editMode flag. Each action hands off to a helper:
 * AccountReplaceTask for switching, AccountUnbinder with AccountMgrSuccessCallback for deleting,
 * and LoginManager with AddAccountLoginCallback for adding. Whenever editMode or the list changes,
 * refreshAccounts must run again for the screen to show it.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.unbind.AccountUnbinder;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.CircleImageView;

import java.util.List;

import app.login.impl.LoginManager;

public class AccountMgrActivity extends SCBaseActivity {

    /**
     * Fetched once in onCreate; refreshAccounts reads this same reference on every rebuild.
     */
    List<Account> accounts;

    SecurityPrefs prefs;

    private LayoutInflater inflater;
    private View logoutView;
    private View addAccountContainer;
    private LinearLayout listContainer;

    /**
     * When true, rows show delete buttons instead of being clickable, and logout is hidden;
     * onBackPressed turns it back off.
     */
    boolean editMode = false;

    private AccountItemClickListener itemClickListener;
    private DeleteClickListener deleteClickListener;

    private void initTitleBar() {
        titleBar.setTitle("帐号管理");
        titleBar.setBackClickListener(this);
        titleBar.setRightTextAndClick("编辑", new AccountMgrEditListener(this));
    }

    /**
     * Clears the container first so repeated calls never stack duplicate rows. The add-account
     * entry shows only below five accounts: with 4 it is visible, with 5 it is gone.
     */
    final void refreshAccounts() {
        listContainer.removeAllViews();

        if (accounts.size() < 5) {
            addAccountContainer.setVisibility(View.VISIBLE);
        } else {
            addAccountContainer.setVisibility(View.GONE);
        }

        if (!editMode && accounts.size() != 0) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        // Runs on every refresh that finds an empty list, so app lock, fingerprint lock and push
        // are turned off as soon as the last account is gone.
        if (accounts.size() == 0) {
            prefs.setAppLock(null);
            prefs.setFingerprintLock(false);
            AppInfoUtils.stopPush();
        }

        Account current = prefs.getCurLoginAccount();

        for (Account account : accounts) {
            View row = inflater.inflate(R.layout.sc_list_item_account, null);

            CircleImageView portrait = (CircleImageView) row
                    .findViewById(R.id.portrait);
            UiUtils.loadPortrait(getApplicationContext(), portrait, account);

            TextView titleView = (TextView) row
                    .findViewById(R.id.display_name);
            titleView.setText(account.getDisplayName());

            // The delete button carries its account as its tag so DeleteClickListener knows which
            // one to remove; the row gets no click listener, so switching is unavailable while
            // editing.
            if (editMode) {
                View deleteButton = row.findViewById(R.id.delete);
                deleteButton.setVisibility(View.VISIBLE);
                UiUtils.setTouchIntercept(deleteButton);
                deleteButton.setOnClickListener(deleteClickListener);
                deleteButton.setTag(account);
            } else {
                // Marks the row whose uid matches the current login account; the comparison calls
                // equals on the current account's uid.
                if (current != null && current.getUid().equals(account.getUid())) {
                    row.findViewById(R.id.hook).setVisibility(View.VISIBLE);
                }

                row.setTag(account);
                row.setOnClickListener(itemClickListener);
            }

            listContainer.addView(row);
        }
    }

    @Override
    public void onBackPressed() {
        // Back while editing leaves edit mode instead of closing the screen: it restores the edit
        // label, flips the flag and rebuilds the rows.
        if (editMode) {
            titleBar.setRightText(getString(R.string.sc_account_mgr_edit_btn_label));
            titleBar.setVisibility(0, View.VISIBLE);
            editMode = !editMode;
            refreshAccounts();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sc_activity_account_mgr);
        prefs = SecurityPrefs.getInstance(this);
        accounts = prefs.getBindAccountList();
        inflater = LayoutInflater.from(this);
        deleteClickListener = new DeleteClickListener();
        itemClickListener = new AccountItemClickListener();

        // Both listeners must exist before setupViews, because the refreshAccounts call inside it
        // attaches them to rows.
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        addAccountContainer = findViewById(R.id.add_account_container);
        addAccountContainer.setOnClickListener(new AddAccountClickListener());

        listContainer = (LinearLayout) findViewById(R.id.container);

        logoutView = findViewById(R.id.logout);
        logoutView.setOnClickListener(new LogoutClickListener());
        UiUtils.setTouchIntercept(logoutView);

        initTitleBar();
        refreshAccounts();
    }

    /**
     * Logs the switch and hands both the current account, which may be null, and the target to
     * AccountReplaceTask.
     */
    private void switchAccount(Account account) {
        StatHelper.onEvent("account_mgr", "switch");
        Account current = prefs.getCurLoginAccount();
        new AccountReplaceTask(this, current, account).execute();
    }

    private class AccountItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Account account = (Account) v.getTag();
            Account current = prefs.getCurLoginAccount();

            // Tapping the account that is already current does nothing.
            if (current != null && current.getUid().equals(account.getUid())) {
                return;
            }

            switchAccount(account);
        }
    }

    /**
     * Reads the account from the delete button's tag set in refreshAccounts and unbinds it at
     * once, with no confirmation step.
     */
    private class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Account account = (Account) v.getTag();
            StatHelper.onEvent("account_mgr", "delete");
            deleteAccount(account);
        }
    }

    /**
     * Logout acts only when there is a current login account, and asks for confirmation first; the
     * positive button runs AccountDeleteClickListener for that account.
     */
    class LogoutClickListener implements View.OnClickListener {
        final AccountMgrActivity activity = AccountMgrActivity.this;

        private LogoutClickListener() {
        }

        @Override
        public void onClick(View v) {
            StatHelper.onEvent("account_mgr", "logout");
            Account account = prefs.getCurLoginAccount();

            if (account == null) {
                return;
            }

            ActionDialog dialog = new ActionDialog(AccountMgrActivity.this);
            dialog.setContent("确定要退出帐号？");

            dialog.setPrompt(String.format(
                    "退出后，帐号%1$s可能无法及时知晓帐号的异常状况，请谨慎操作。",
                    account.getDisplayName()));

            dialog.setNegativeButton();

            dialog.setPositiveButton(new AccountDeleteClickListener(
                    this, account));

            dialog.show();
        }

    }

    /**
     * Returns early when no account is logged in; otherwise starts the account action for the
     * current account and reports to AccountMgrSessionCallback with the given account.
     */
    void checkCurrentAccountBind(Account account) {
        Account current = prefs.getCurLoginAccount();

        if (current == null) {
            return;
        }

        AccountBindHelper bindHelper = new AccountBindHelper(this);
        bindHelper.startAccountAction(
                new AccountMgrSessionCallback(this, account),
                null, prefs.getCurLoginAccount());
    }

    /**
     * The login manager is created on the first click and reused afterwards, while a new bind
     * helper is made on each click and passed into the login.
     */
    class AddAccountClickListener implements View.OnClickListener {
        final AccountMgrActivity activity = AccountMgrActivity.this;

        private AddAccountClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (loginManager == null) {
                loginManager = new LoginManager(AccountMgrActivity.this, 0,
                        false);
            }

            bindHelper = new AccountBindHelper(AccountMgrActivity.this);
            LoginManager.LoginOptions options = new LoginManager.LoginOptions();
            options.mode = 3001;

            StatHelper.onEvent("account_mgr", "add");
            loginManager.startLogin(
                    new AddAccountLoginCallback(this),
                    bindHelper, options);
        }

    }

    /**
     * AccountMgrSuccessCallback receives the outcome of the unbind.
     */
    void deleteAccount(Account account) {
        AccountUnbinder accountUnbinder = new AccountUnbinder(this);
        accountUnbinder.unbind(new AccountMgrSuccessCallback(this), account);
    }

}
