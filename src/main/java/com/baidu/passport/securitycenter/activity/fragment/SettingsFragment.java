/*
 * Builds the settings screen as two lists of clickable rows inflated in code, and sends each row's
 * click to another screen, a time sync or an update check. The view-building method creates the
 * rows and keeps them in fields. onClick compares the clicked view against those fields by
 * reference, so the rows must exist before any click arrives. Three refresh helpers show, hide or
 * relabel rows from AccountManager and MessageCountManager state, and both D() and o() run them
 * again. A PushChangeReceiver built with this fragment is registered in o() and passed again in
 * p().
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.passport.sapi.activity.LoginActivity;
import com.baidu.passport.sapi.activity.OperationRecordActivity;
import com.baidu.passport.securitycenter.AccountManager;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.activity.AboutActivity;
import com.baidu.passport.securitycenter.activity.AccountMgrActivity;
import com.baidu.passport.securitycenter.activity.AppLockGuideActivity;
import com.baidu.passport.securitycenter.activity.PushRecordActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.util.ConfigManager;
import com.baidu.passport.securitycenter.util.MessageCountManager;
import com.baidu.passport.securitycenter.util.UiUtils;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.utils.L;
import com.baidu.sapi2.utils.SapiUtils;

/**
 * 设置界面.
 */
public class SettingsFragment extends FragmentSupport implements View.OnClickListener {

    /**
     * Set when the view is built and then used as the Context for inflating rows, building intents
     * and getting AccountManager; it stays null before that.
     */
    private Activity activity;

    /**
     * Row views are kept so onClick can tell by reference which row was tapped, and so the refresh
     * helpers can change them later.
     */
    private View accountMgrItem;
    private View appLockItem;
    /**
     * Shown and hidden together with appLockItem, so no lone divider is left when the app-lock row
     * is gone.
     */
    private View appLockDivider;
    private View syncTimeItem;
    private View checkUpdateItem;
    private View aboutItem;
    private View pushRecordItem;
    /**
     * The divider under the push-record row is hidden along with sensitiveInfoItem, which is the
     * row it separates.
     */
    private View pushDivider;
    private View sensitiveInfoItem;

    AccountManager accountManager;

    private PushChangeReceiver pushReceiver;

    /**
     * Created only when a sync starts and the host check passes, so it may be null or still hold a
     * dialog from an earlier sync when onSyncTimeFinished dismisses it.
     */
    LoadingDialog progressDialog;

    /**
     * The row shows only when the lock is not hidden and an account is bound. Its subtitle says
     * enabled whenever a non-empty lock password is stored.
     */
    private void updateAppLockState() {
        if (!accountManager.isAppLockHidden() && accountManager.getBoundAccount() != null) {
            appLockItem.setVisibility(View.VISIBLE);
            appLockDivider.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(accountManager.getAppLockPassword())) {
                ((TextView) appLockItem.findViewById(R.id.settings_list_item_sub_title)).setText(R.string.sc_settings_app_lock_enabled);
            } else {
                ((TextView) appLockItem.findViewById(R.id.settings_list_item_sub_title)).setText(R.string.sc_settings_app_lock_disabled);
            }
        } else {
            appLockItem.setVisibility(View.GONE);
            appLockDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Caps the badge at two digits: 5 unread shows "5" and 150 shows "99+". A count of zero or
     * less makes the indicator INVISIBLE rather than GONE, so the row keeps its layout.
     */
    final void updateMessageIndicator() {
        int messageCount = MessageCountManager.getInstance(g()).getUnreadCount();
        if (messageCount > 0 && messageCount < 100) {
            ((TextView) pushRecordItem.findViewById(R.id.settings_list_item_message_sub_title)).setText(String.valueOf(messageCount));
            pushRecordItem.findViewById(R.id.settings_list_item_message_indicator).setVisibility(View.VISIBLE);
        } else if (messageCount >= 100) {
            ((TextView) pushRecordItem.findViewById(R.id.settings_list_item_message_sub_title)).setText("99+");
            pushRecordItem.findViewById(R.id.settings_list_item_message_indicator).setVisibility(View.VISIBLE);
        } else {
            pushRecordItem.findViewById(R.id.settings_list_item_message_indicator).setVisibility(View.INVISIBLE);
        }
    }

    private void updateSensitiveItems() {
        // With no bound account, the operation-record row and the divider above it are hidden.
        // onClick checks the account again, because it can change between this refresh and a tap.
        if (AccountManager.getInstance(activity).getBoundAccount() == null) {
            pushDivider.setVisibility(View.GONE);
            sensitiveInfoItem.setVisibility(View.GONE);
        } else {
            pushDivider.setVisibility(View.VISIBLE);
            sensitiveInfoItem.setVisibility(View.VISIBLE);
        }
    }

    private static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // "0" is returned when the package lookup throws; the error is only logged, so building
        // the screen goes on.
        String version = "0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            L.e("ApkInfo", e);
        }
        return version;
    }

    // 时间同步结束, timeOffset 为 null 表示同步失败
    final void onSyncTimeFinished(Long timeOffset) {
        // The dialog is dismissed and the toasts are shown only when i() holds.
        if (i()) {
            UiUtils.dismissDialog(g(), progressDialog);
        }
        // The offset is stored whether or not i() holds, so a sync that finishes after the screen
        // has gone still updates AccountManager.
        if (timeOffset != null) {
            accountManager.setTimeOffset(timeOffset.longValue());
            if (i()) {
                UiUtils.showToast(g(), R.drawable.sc_icon_toast_success,
                        c(R.string.sc_settings_sync_time_success), 0);
            }
        } else if (i()) {
            UiUtils.showToast(g(), R.drawable.sc_icon_toast_error,
                    c(R.string.sc_settings_sync_time_faliure), 0);
        }
    }

    /**
     * Repeats the same three refreshes as o(), each after the superclass call.
     */
    @Override
    public final void D() {
        super.D();
        updateAppLockState();
        updateMessageIndicator();
        updateSensitiveItems();
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These two fields are set first because every row below and the later refresh helpers
        // depend on them.
        activity = g();
        accountManager = AccountManager.getInstance(activity);

        // Passing false keeps the layout detached from container; the view returned at the end is
        // the fragment's root.
        View layout = b(savedInstanceState).inflate(R.layout.sc_fragment_settings, container, false);

        LinearLayout settingsList1 = (LinearLayout) layout.findViewById(R.id.settings_list_1);
        LinearLayout settingsList2 = (LinearLayout) layout.findViewById(R.id.settings_list_2);

        // account management
        accountMgrItem = View.inflate(activity, R.layout.sc_list_item_settings, null);
        accountMgrItem.setOnClickListener(this);
        ((TextView) accountMgrItem.findViewById(R.id.settings_list_item_title)).setText(c(
                R.string.sc_settings_account_mgr_btn_label));
        settingsList1.addView(accountMgrItem);
        // Each divider is added full width and 1 pixel high.
        settingsList1.addView(View.inflate(activity, R.layout.sc_list_item_divier, null), LayoutParams.MATCH_PARENT, 1);

        // app lock
        appLockItem = View.inflate(activity, R.layout.sc_list_item_settings, null);
        appLockItem.setOnClickListener(this);
        ((TextView) appLockItem.findViewById(R.id.settings_list_item_title)).setText(c(
                R.string.sc_settings_set_app_lock_btn_label));
        settingsList1.addView(appLockItem);
        // Unlike the divider after the account row, this one is kept in a field so
        // updateAppLockState can hide it.
        appLockDivider = View.inflate(activity, R.layout.sc_list_item_divier, null);
        settingsList1.addView(appLockDivider, LayoutParams.MATCH_PARENT, 1);

        // push record
        pushRecordItem = View.inflate(activity, R.layout.sc_list_item_settings_push_message, null);
        pushRecordItem.setOnClickListener(this);
        ((TextView) pushRecordItem.findViewById(R.id.settings_list_item_title)).setText(c(
                R.string.sc_settings_view_push_record_btn_label));
        settingsList1.addView(pushRecordItem);
        pushDivider = View.inflate(activity, R.layout.sc_list_item_divier, null);
        settingsList1.addView(pushDivider, LayoutParams.MATCH_PARENT, 1);

        // sensitive info
        sensitiveInfoItem = View.inflate(activity, R.layout.sc_list_item_settings, null);
        sensitiveInfoItem.setOnClickListener(this);
        ((TextView) sensitiveInfoItem.findViewById(R.id.settings_list_item_title)).setText(c(
                R.string.sc_settings_view_sensitive_btn_label));
        // This is the last row of the first list, so no divider follows it.
        settingsList1.addView(sensitiveInfoItem);


        // sync time
        syncTimeItem = View.inflate(activity, R.layout.sc_list_item_settings, null);
        syncTimeItem.setOnClickListener(this);
        ((TextView) syncTimeItem.findViewById(R.id.settings_list_item_title)).setText(c(
                R.string.sc_settings_time_sync_btn_label));
        settingsList2.addView(syncTimeItem);
        settingsList2.addView(View.inflate(activity, R.layout.sc_list_item_divier, null), LayoutParams.MATCH_PARENT, 1);

        // check update
        checkUpdateItem = View.inflate(activity, R.layout.sc_list_item_settings, null);
        checkUpdateItem.setOnClickListener(this);
        // The subtitle is the version prefix, a space, then the result of getVersionName.
        String versionHint = h().getString(R.string.sc_settings_cur_version_prefix)
                + " " + getVersionName(activity);
        ((TextView) checkUpdateItem.findViewById(R.id.settings_list_item_title)).setText(c(
                R.string.sc_settings_check_update_btn_label));
        ((TextView) checkUpdateItem.findViewById(R.id.settings_list_item_sub_title)).setText(versionHint);
        settingsList2.addView(checkUpdateItem);
        settingsList2.addView(View.inflate(activity, R.layout.sc_list_item_divier, null), LayoutParams.MATCH_PARENT, 1);


        // about
        aboutItem = View.inflate(activity, R.layout.sc_list_item_settings, null);
        aboutItem.setOnClickListener(this);
        ((TextView) aboutItem.findViewById(R.id.settings_list_item_title)).setText(c(
                R.string.sc_settings_about_btn_label));
        // This is the last row of the second list, so it gets no divider.
        settingsList2.addView(aboutItem);

        return layout;
    }

    /**
     * A new receiver object is made on each call and only the latest is kept in the field, so each
     * o() has to be matched by p() before o() runs again.
     */
    @Override
    public final void o() {
        super.o();
        updateAppLockState();
        // 注册推送消息事件
        pushReceiver = new PushChangeReceiver(this);
        // Only intents with the push_change action string are passed to the receiver.
        android.support.v4.a.c.a(activity).a(pushReceiver,
                new IntentFilter("com.baidu.passport.securitycenter.filter.push_change"));
        updateMessageIndicator();
        updateSensitiveItems();
    }

    @Override
    public void onClick(View v) {

        // The row checks are separate ifs, but since each row is a distinct view, at most one can
        // match.
        if (v == accountMgrItem) {
            com.baidu.mobstat.f.a(activity, "account_mgr", "");
            // A null or empty account list leads to login instead of account management.
            if (accountManager.getAccounts() == null || accountManager.getAccounts().size() == 0) {
                a(new Intent(activity, LoginActivity.class));
            } else {
                a(new Intent(activity, AccountMgrActivity.class));
            }
        }

        // 设置程序锁
        if (v == appLockItem) {
            Intent intent = new Intent(activity, AppLockGuideActivity.class);
            a(intent);
        }

        // 自校正
        if (v == syncTimeItem) {
            com.baidu.mobstat.f.a(activity, "sync_time", "");
            // Without a network, only a toast appears and no task is started.
            if (!SapiUtils.hasActiveNetwork(activity)) {
                Toast.makeText(activity, R.string.sc_common_network_not_available, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is shown only if the host is not finishing, but the sync task on the
                // following lines is started either way.
                if (i() && !g().isFinishing()) {
                    progressDialog = new LoadingDialog(g());
                    progressDialog.setMessage(R.string.sc_settings_sync_time_in_progress);
                    progressDialog.show();
                }
                new SyncTimeTask(SettingsFragment.this).execute();
            }
        }

        // 软件更新
        if (v == checkUpdateItem) {
            com.baidu.mobstat.f.a(activity, "check_update", "");
            if (!SapiUtils.hasActiveNetwork(activity)) {
                Toast.makeText(activity, R.string.sc_common_network_not_available, Toast.LENGTH_SHORT).show();
            } else if (i()) {
                com.baidu.xf.android.widget.upgrade.f upgrade =
                        new com.baidu.xf.android.widget.upgrade.f(g(), "baidu-security-center");
                // The listener is attached before the upgrade URL from ConfigManager is passed in
                // on the next line.
                upgrade.a(new UpgradeListener(SettingsFragment.this, upgrade));
                upgrade.a(ConfigManager.getInstance(g()).getUpgradeUrl());
            }
        }

        // 关于
        if (v == aboutItem) {
            a(new Intent(activity, AboutActivity.class));
        }

        // 查看推送
        if (v == pushRecordItem) {
            Intent intent = new Intent(activity, PushRecordActivity.class);
            intent.putExtra("extra_action", 1);
            a(intent);
        }

        // 查看操作记录
        if (v == sensitiveInfoItem) {
            Account account = AccountManager.getInstance(activity).getBoundAccount();
            // The bound account is checked again at tap time; with none, a long toast is shown
            // instead of opening the record screen.
            if (account == null) {
                Toast.makeText(activity,
                        R.string.sc_dynamic_token_no_account_bind_title_text,
                        Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(activity, OperationRecordActivity.class);
                // The bound account's BDUSS is passed under the EXTRA_BDUSS key.
                intent.putExtra("EXTRA_BDUSS", account.getBduss());
                a(intent);
            }
        }
    }

    /**
     * Passes back the receiver stored by o(), pairing with the registration made there.
     */
    @Override
    public final void p() {
        super.p();
        // 注销推送消息通知
        android.support.v4.a.c.a(activity).a(pushReceiver);
    }

}
