/*
 * Runs a security-check screen with four check rows, built from the same item layout, under a
 * score view, plus a header with portrait, name, unread-push badge and a QR scan button.
 * queryAccountSecurity loads client info and passes the current account to
 * SecurityCheckSubmitCallback. Package-private methods such as showPromoMessages and
 * updateRiskLevel then update the rows and colors, with row updates spread over timers on a
 * main-thread handler. Scanned codes go from onActivityResult to handleScanResult, which splits
 * auth codes from login codes; auth codes pass through a query step, a pass/reject dialog and
 * submitAuthRequest, and results land in handleQueryResult and handleConfirmResult. State is
 * shared through SecurityPrefs (current and bound accounts, recheck flags) and through fields that
 * later steps read, so initData must run before prefs, handler or securityCheckHelper are used.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.impl.LoginManager;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.AccountEnvActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.PushMsgListActivity;
import com.baidu.passport.securitycenter.activity.SetSecurityProtectActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.result.AccountSecurityCheckResult;
import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.PushMessageStore;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;
import com.baidu.passport.securitycenter.api.service.AuthService;
import com.baidu.passport.securitycenter.network.api.AuthApiImpl;
import com.baidu.passport.securitycenter.unbind.AccountUnbinder;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.ActionSheetDialog;
import com.baidu.passport.securitycenter.view.CircularProgressView;
import com.baidu.passport.securitycenter.view.ConfirmDialog;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.passport.securitycenter.view.SecurityCheckView;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.TPRunnable;
import com.baidu.sapi2.utils.ThreadPoolService;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * The fragment passes itself into separate listener and callback classes (login, account switch,
 * check submit, auth query and confirm). Those classes drive the network and dialog steps, and
 * this class holds the shared view and flow state.
 */
public class SecurityCheckFragment extends FragmentSupport implements View.OnClickListener {

    /**
     * Latest check result. The protection, security and password row clicks return without doing
     * anything while it is null, even when an account is logged in.
     */
    AccountSecurityCheckResult accountCheckResult;
    ConfirmDialog permissionDialog;
    LoadingDialog progressDialog;
    /**
     * Keeps the last sheet built by showAccountSwitcher; each call replaces it with a new dialog.
     */
    ActionSheetDialog accountSwitchDialog;

    SecurityCheckView checkView;
    private LinearLayout messageLayout;
    private ImageView messagePoint;
    private ImageView portraitView;
    private TextView nameView;
    private ImageView scanView;
    /**
     * One holder per check row. createContentView fills them in this order, and onClick maps a
     * tapped view to its action by comparing it with each holder's itemView.
     */
    CheckItemViews protectItem, securityItem, passwordItem, envItem;
    /**
     * Second comma-separated part of a scanned auth code; submitAuthRequest sends it as the auth
     * id.
     */
    String qrAuthCode;
    /**
     * Main-looper handler that receives all staggered row updates and delayed auth queries;
     * onDestroy removes everything still pending on it.
     */
    private Handler handler;

    SecurityPrefs prefs;
    /**
     * Decision sent by submitAuthRequest and used by handleConfirmResult to pick the success
     * toast; no method in this class assigns it.
     */
    AuthConfirmRequest.Decision authAction;
    /**
     * Raw scanner text, stored by onActivityResult before handleScanResult and handleAuthQrCode
     * read it.
     */
    private String scanResult;
    /**
     * Replaced with a new instance on every onResume, after the previous one is unregistered.
     */
    private SecurityReceiver receiver;
    /**
     * Bound account matched by the checksum in the last scanned auth code; its bduss, ptoken and
     * stoken go into the confirm request. refreshAccountInfo uses a local variable of the same
     * name, not this field.
     */
    Account currentAccount;
    Activity hostActivity;
    AuthService authService;//账户安全相关接口调用
    /**
     * Formats the auth expiry time shown in the query dialog, to minute precision.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createContentView also calls showCheckingState, so the rows start in the checking look
        // before showDefaultState decides which look to keep.
        View rootView = createContentView(container, savedInstanceState);
        // Must run before showDefaultState and refreshAccountInfo, which both read prefs.
        initData();
        // With no stored account this switches the rows to their default titles; with one, it
        // keeps the checking look. No check request is started here.
        showDefaultState();
        refreshAccountInfo();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Besides fragment transactions, onActivityResult calls this method directly with false to
        // force the show path after a returned screen.
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The receiver registered in onResume is dropped while the fragment is hidden,
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } else {
            // and registered again when it is shown.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                    new IntentFilter("com.baidu.passport.securitycenter.filter.push_change"));
            // The header is refreshed first, then resetIfNoAccount turns off the row spinners if
            // the account is gone.
            refreshAccountInfo();
            resetIfNoAccount();
            // The flag is set by the result handler before it calls onHiddenChanged(false), and
            // queryAccountSecurity clears it, so a plain re-show does not restart the check.
            if (prefs.isSecCheckFgRecheck()) {
                showDefaultState();
                queryAccountSecurity();
            }
            // Restores the status bar to the color that checkView holds for the last shown score.
            UiUtils.setStatusBarColor(activity, checkView.currentColor);
        }
    }

    /**
     * Same guard as showDefaultState: nothing runs when the fragment is detached or its activity
     * is finishing. With no account it hides all four row spinners, then showDefaultState sets the
     * login look and default titles.
     */
    private void resetIfNoAccount() {
        if (isAdded() && !getActivity().isFinishing()) {
            if (prefs.getCurLoginAccount() == null) {
                UiUtils.setTouchIntercept(checkView.recheckText);
                checkView.showLoginState();
                protectItem.loadingView.setVisibility(View.GONE);
                securityItem.loadingView.setVisibility(View.GONE);
                passwordItem.loadingView.setVisibility(View.GONE);
                envItem.loadingView.setVisibility(View.GONE);
                showDefaultState();
            }
        }
    }

    /**
     * Builds the header and the four rows in a fixed order (protection, security, password,
     * environment). Every view that onClick handles gets this fragment as its click listener,
     * either here or in bindItem.
     */
    private View createContentView(ViewGroup container, Bundle savedInstanceState) {
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.sc_fragment_security_check, container, false);
        checkView = (SecurityCheckView) findView(R.id.security_check_view);
        LinearLayout checkLayout = (LinearLayout) findView(R.id.security_check_list);
        portraitView = (ImageView) findView(R.id.user_portrait);
        nameView = (TextView) findView(R.id.user_name);
        scanView = (ImageView) findView(R.id.checking_scan_qrcode);
        messageLayout = (LinearLayout) findView(R.id.check_message_layout);
        messagePoint = (ImageView) findView(R.id.checking_message_point);

        //Checking Items
        protectItem = new CheckItemViews();
        // Each row is inflated with no parent; bindItem adds it to the list together with a
        // divider.
        protectItem.itemView = View.inflate(getActivity(), R.layout.sc_list_item_security_check, null);
        bindItem(checkLayout, protectItem);
        securityItem = new CheckItemViews();
        securityItem.itemView = View.inflate(getActivity(), R.layout.sc_list_item_security_check, null);
        bindItem(checkLayout, securityItem);
        passwordItem = new CheckItemViews();
        passwordItem.itemView = View.inflate(getActivity(), R.layout.sc_list_item_security_check, null);
        bindItem(checkLayout, passwordItem);
        envItem = new CheckItemViews();
        envItem.itemView = View.inflate(getActivity(), R.layout.sc_list_item_security_check, null);
        bindItem(checkLayout, envItem);

        //Set Listeners
        showCheckingState();
        // Header portrait, name, scan icon and message area all share this fragment as listener;
        // onClick tells them apart by view identity.
        portraitView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);

        //Set Touch Intercept
        UiUtils.setTouchIntercept(portraitView);
        UiUtils.setTouchIntercept(nameView);
        UiUtils.setTouchIntercept(scanView);
        UiUtils.setTouchIntercept(messageLayout);
        UiUtils.setTouchIntercept(messageLayout);
        UiUtils.setTouchIntercept(checkView.msgText);
        UiUtils.setTouchIntercept(checkView.recheckText);
        // The login text starts login without an account; the recheck text reruns the check.
        checkView.setCheckViewCallback(new SecurityCheckViewListener(this));
        // The first state color is used at creation; onHiddenChanged later restores
        // checkView.currentColor instead.
        UiUtils.setStatusBarColor(activity, SecurityCheckView.levelOneColors[0]);
        return rootView;
    }

    /**
     * Looks up the row's subviews, hides its notice, then appends the row and a divider that fills
     * the width and is 1 pixel high. The list therefore alternates row, divider, row, divider. The
     * row itself gets this fragment as its click listener.
     */
    private void bindItem(LinearLayout checkLayout, CheckItemViews item) {
        item.itemView.setOnClickListener(this);
        item.titleView = (TextView) item.itemView.findViewById(R.id.security_check_list_item_title);
        item.msgView = (TextView) item.itemView.findViewById(R.id.security_check_list_item_msg);
        item.noticeIcon = (ImageView) item.itemView.findViewById(R.id.security_check_list_notice_iv);
        item.noticeMsg = (TextView) item.itemView.findViewById(R.id.security_check_list_notice_msg);
        item.noticeLayout = (RelativeLayout) item.itemView.findViewById(R.id.security_check_list_notice_layout);
        item.loadingView = (CircularProgressView) item.itemView.findViewById(R.id.security_checking_loading_view);
        item.arrowView = (ImageView) item.itemView.findViewById(R.id.detail_arrow);
        item.noticeLayout.setVisibility(View.GONE);
        checkLayout.addView(item.itemView);
        checkLayout.addView(View.inflate(getActivity(), R.layout.sc_list_security_check_item_divier, null),
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    private void initData() {
        // hostActivity is taken from getActivity, while prefs and the bind helper are built from
        // the activity field.
        hostActivity = getActivity();
        // Bound to the main looper, so the delayed row updates can touch views directly.
        handler = new Handler(Looper.getMainLooper());
        prefs = SecurityPrefs.getInstance(activity);
        authService = new AuthApiImpl(hostActivity);
        // securityCheckHelper is used by requestAuthAction, queryAuth and startLoginFlow, so it
        // must exist before any click or resume.
        securityCheckHelper = new AccountBindHelper(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver refreshes the header, including the badge, when the push list changes; the
        // previous resume's receiver is dropped first.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        receiver = new SecurityReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.baidu.passport.securitycenter.filter.push_change"));
        // One-shot flag: it is cleared before queryAuth(2, null) runs, so later resumes do not
        // repeat the query until something sets it again.
        if (prefs.isAppCheckAfterLockStart()) {
            prefs.setAppCheckAfterLockStart(false);
            queryAuth(2, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending row update and delayed queryAuth, so none of them runs against the
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // Every action below falls back to startLoginFlow when no account is stored. The
        // protection, security and password rows also need accountCheckResult.
        if (v == portraitView || v == nameView) {
            onPortraitClick();
        } else if (v == scanView) {
            if (prefs.getCurLoginAccount() == null) {
                startLoginFlow();
            } else {
                // When logged in, the camera permission is checked before the scanner opens.
                checkCameraPermission();
            }
        } else if (v == messageLayout) {
            Intent intent = new Intent(getActivity(), PushMsgListActivity.class);
            Account account = prefs.getCurLoginAccount();
            if (account != null) {
                // push messages are keyed by the CRC32 of the account uid
                final byte[] bytes = account.getUid().getBytes();
                Checksum checksum = new CRC32();
                checksum.update(bytes, 0, bytes.length);
                intent.putExtra("extra_crc32_uid", String.valueOf(checksum.getValue()));
                startActivity(intent);
                // The badge is hidden as soon as the list opens; refreshAccountInfo shows it again
                // on the next refresh if the store still reports unread messages.
                messagePoint.setVisibility(View.GONE);
            } else {
                startLoginFlow();
            }
        } else if (v == protectItem.itemView) {
            if (prefs.getCurLoginAccount() == null) {
                startLoginFlow();
            } else {
                if (accountCheckResult == null) {
                    return;
                }
                StatHelper.onEvent("account_detection", "click_fix_login_protect");
                // Starts the bind flow with action accountprotect, the default protection title,
                // and no sub-action.
                requestAuthAction("accountprotect", getString(R.string.sc_security_my_protection_btn_default_title), null);
            }
        } else if (v == securityItem.itemView) {
            if (prefs.getCurLoginAccount() == null) {
                startLoginFlow();
            } else {
                if (accountCheckResult == null) {
                    return;
                }
                Intent intent = new Intent(activity, SetSecurityProtectActivity.class);
                // The bound mobile is passed only when "nomobile" is not pending. For example,
                // pending ["nomobile","noidcert"] passes no mobile, logs click_fix_bind_phone and
                // click_fix_idcard_realname, and sets living_cert to false.
                if (!accountCheckResult.pendingItems.contains("nomobile")) {
                    intent.putExtra("security_mobile", accountCheckResult.mobile);
                } else {
                    StatHelper.onEvent("account_detection", "click_fix_bind_phone");
                }
                if (accountCheckResult.pendingItems.contains("nolivingcert")
                        || accountCheckResult.pendingItems.contains("noidcert")) {
                    // If both cert items are pending, only the idcard event is logged, because
                    // "noidcert" is checked first.
                    if (accountCheckResult.pendingItems.contains("noidcert")) {
                        StatHelper.onEvent("account_detection", "click_fix_idcard_realname");
                    } else {
                        StatHelper.onEvent("account_detection", "click_fix_living_realname");
                    }
                    intent.putExtra("living_cert", false);
                }
                if (accountCheckResult.pendingItems.contains("secondcard")) {
                    StatHelper.onEvent("account_detection", "click_fix_second_card");
                    intent.putExtra("second_card", true);
                }
                // Request code 1002 is handled in onActivityResult, which forces a recheck on
                // RESULT_OK.
                startActivityForResult(intent, 1002);
            }
        } else if (v == passwordItem.itemView) {
            if (prefs.getCurLoginAccount() == null) {
                startLoginFlow();
            } else {
                if (accountCheckResult == null) {
                    return;
                }
                if (accountCheckResult.pendingItems.contains("nopasswd")) {//没有设置密码，跳到修改密码页面
                    requestAuthAction("setpassword", getString(R.string.sc_security_my_password_btn_default_title), "check");
                } else {
                    requestAuthAction("setpassword", getString(R.string.sc_security_my_password_btn_default_title), "check");
                }
                // Stat events follow pending items in this order: nopasswd first, then
                // socialworklib. With neither pending, no event is logged.
                if (accountCheckResult.pendingItems.contains("nopasswd")) {
                    StatHelper.onEvent("account_detection", "click_fix_set_pwd");
                } else if (accountCheckResult.pendingItems.contains("socialworklib")) {
                    StatHelper.onEvent("account_detection", "click_fix_social_lib");
                }
            }
        } else if (v == envItem.itemView) {
            if (prefs.getCurLoginAccount() == null) {
                startLoginFlow();
            } else {
                // The environment row opens its screen without needing a check result.
                Intent intent = new Intent(activity, AccountEnvActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Nothing happens when the fragment is detached or its activity is finishing. With no account
     * it shows the login state, restores each row's default title, color and arrow, and asks a
     * MainActivity host for the face-login guide. With an account, the recheck text is made
     * unclickable until the final delayed step in showPromoMessages enables it again.
     */
    final void showDefaultState() {
        if (isAdded() && !getActivity().isFinishing()) {
            if (prefs.getCurLoginAccount() == null) {
                UiUtils.setTouchIntercept(checkView.recheckText);
                checkView.showLoginState();
                protectItem.loadingView.setVisibility(View.GONE);
                protectItem.titleView.setText(R.string.sc_security_my_protection_btn_default_title);
                protectItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                protectItem.arrowView.setVisibility(View.VISIBLE);

                securityItem.loadingView.setVisibility(View.GONE);
                securityItem.titleView.setText(R.string.sc_security_my_security_protection_btn_default_title);
                securityItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                securityItem.arrowView.setVisibility(View.VISIBLE);

                passwordItem.loadingView.setVisibility(View.GONE);
                passwordItem.titleView.setText(R.string.sc_security_my_password_btn_default_title);
                passwordItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                passwordItem.arrowView.setVisibility(View.VISIBLE);

                envItem.loadingView.setVisibility(View.GONE);
                envItem.titleView.setText(R.string.sc_security_my_environment_btn_default_title);
                envItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                envItem.arrowView.setVisibility(View.VISIBLE);

                // The guide is requested only when the host is MainActivity; other hosts just get
                // the reset rows.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showFaceLoginGuide();
                }
            } else {
                checkView.recheckText.setClickable(false);
                checkView.showChecking();
                showCheckingState();
            }
        }
    }

    /**
     * Hides arrows and notices on all four rows and sets their checking titles and before-check
     * messages. Only the protection spinner is made visible here, and only the other three titles
     * get the muted color.
     */
    private void showCheckingState() {
        protectItem.loadingView.setVisibility(View.VISIBLE);
        protectItem.arrowView.setVisibility(View.GONE);
        protectItem.noticeLayout.setVisibility(View.GONE);
        protectItem.titleView.setText(R.string.sc_security_my_protection_btn_checking_title);
        protectItem.msgView.setText(R.string.sc_security_my_protection_btn_before_check_msg);

        securityItem.noticeLayout.setVisibility(View.GONE);
        securityItem.arrowView.setVisibility(View.GONE);
        securityItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_msg_color));
        securityItem.titleView.setText(R.string.sc_security_my_security_protection_btn_checking_title);
        securityItem.msgView.setText(R.string.sc_security_my_security_protection_before_check_msg);

        passwordItem.noticeLayout.setVisibility(View.GONE);
        passwordItem.arrowView.setVisibility(View.GONE);
        passwordItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_msg_color));
        passwordItem.titleView.setText(R.string.sc_security_my_password_btn_checking_title);
        passwordItem.msgView.setText(R.string.sc_security_my_password_before_check_msg);

        envItem.noticeLayout.setVisibility(View.GONE);
        envItem.arrowView.setVisibility(View.GONE);
        envItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_msg_color));
        envItem.titleView.setText(R.string.sc_security_my_environment_btn_checking_title);
        envItem.msgView.setText(R.string.sc_security_my_environment_btn_before_check_msg);
    }

    /**
     * Lists every bound account in a cancellable sheet and marks the entry whose uid equals the
     * current account's uid. With no current account, nothing is marked. The click listener gets
     * the account captured before the sheet opened.
     */
    final void showAccountSwitcher() {
        final Account account = prefs.getCurLoginAccount();
        List<Account> list = prefs.getBindAccountList();
        List<ActionSheetDialog.ActionSheetItem> items = new ArrayList<ActionSheetDialog.ActionSheetItem>();
        for (Account act : list) {
            // Accounts are matched by uid string, not by object identity, so a fresh Account copy
            // still counts as current.
            if (account != null && act.getUid().equals(account.getUid())) {
                items.add(new ActionSheetDialog.ActionSheetItem(act, act.getDisplayName(), true));
            } else {
                items.add(new ActionSheetDialog.ActionSheetItem(act, act.getDisplayName()));
            }
        }
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.build();
        dialog.setCancelable(true);
        dialog.setDismissOnTouchOutside(true);
        dialog.setItems(items);
        dialog.setItemClickListener(new AccountSwitchClickListener(this, account));
        accountSwitchDialog = dialog;
        accountSwitchDialog.show();
        StatHelper.onEvent("home_account_mgr", "click_in");
    }

    /**
     * Logs the query stat first, then either resets to the default look when logged out or starts
     * the check. A check can start with no result on screen, because accountCheckResult is not
     * cleared here.
     */
    final void queryAccountSecurity() {
        StatHelper.onEvent("account_detection", "query");
        // Cleared before the query starts, so a later re-show does not start a second run.
        prefs.setSecCheckFgRecheck(false);
        final Account account = prefs.getCurLoginAccount();
        if (account == null) {
            showDefaultState();
        } else {
            // The check waits for client info; SecurityCheckSubmitCallback gets this fragment and
            // the account read above, not a later account.
            ClientInfoUtils.loadClientInfo(activity, new SecurityCheckSubmitCallback(this, account));
        }
    }

    /**
     * Reveals the rows one after another on the handler, with the environment row always last at
     * 4000 ms. Without "secondcard" the step is 4000/4 = 1000 ms: protection at 1000, security
     * 2000, password 3000, environment 4000. With "secondcard" it is 4000/3 = 1333 ms (integer
     * division): protection 1333, security 2666, the password row hidden and not scheduled,
     * environment 4000.
     */
    void showPromoMessages(final List<String> promoteActions) {
        int times = promoteActions.contains("secondcard") ? 3 : 4;
        if (promoteActions.contains("secondcard")) {
            // The password row is hidden when "secondcard" is pending and shown again otherwise,
            // so a later result without it brings the row back.
            passwordItem.itemView.setVisibility(View.GONE);
        } else {
            passwordItem.itemView.setVisibility(View.VISIBLE);
        }
        int continueTime = 4000 / times;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                protectItem.loadingView.setVisibility(View.GONE);
                // The pending icon and color are set whatever the result; they only appear when
                // the notice layout is made visible in the branch below.
                protectItem.noticeIcon.setImageResource(R.drawable.sc_pending_list_icon);
                protectItem.noticeMsg.setTextColor(getResources().getColor(R.color.sc_security_check_pending_list_color));
                if (promoteActions.contains("nologinprotect")) {
                    protectItem.noticeMsg.setText(R.string.sc_security_my_protection_notice);
                    protectItem.msgView.setText(R.string.sc_security_my_protection_pending_tips);
                    protectItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                    protectItem.noticeLayout.setVisibility(View.VISIBLE);
                    protectItem.arrowView.setVisibility(View.VISIBLE);
                } else {
                    protectItem.titleView.setText(R.string.sc_security_my_protection_btn_success_title);
                    protectItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                    protectItem.arrowView.setVisibility(View.VISIBLE);
                }
            }
        }, continueTime);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The notice is shown first and hidden again only in the success branch. Order
                // sets precedence: with both "nomobile" and "noidcert" pending, only the phone
                // notice appears.
                securityItem.loadingView.setVisibility(View.GONE);
                securityItem.noticeLayout.setVisibility(View.VISIBLE);
                securityItem.noticeMsg.setTextColor(getResources().getColor(R.color.sc_security_check_pending_list_color));
                if (promoteActions.contains("nomobile")) {
                    securityItem.noticeMsg.setText(R.string.sc_security_my_security_protection_bind_phone_notice);
                    securityItem.msgView.setText(R.string.sc_security_my_bind_phone_number);
                    securityItem.arrowView.setVisibility(View.VISIBLE);
                } else if (promoteActions.contains("noidcert")) {
                    securityItem.noticeMsg.setText(R.string.sc_security_my_security_protection_idcard_realname_notice);
                    securityItem.msgView.setText(R.string.sc_security_my_str_realname_auth);
                    securityItem.arrowView.setVisibility(View.VISIBLE);
                } else if (promoteActions.contains("nolivingcert")) {
                    securityItem.noticeMsg.setText(R.string.sc_security_my_security_protection_living_realname_notice);
                    securityItem.msgView.setText(R.string.sc_security_my_str_living_realname_auth);
                    securityItem.arrowView.setVisibility(View.VISIBLE);
                } else {
                    securityItem.noticeLayout.setVisibility(View.GONE);
                    securityItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                    securityItem.titleView.setText(R.string.sc_security_my_security_protection_btn_success_title);
                    securityItem.msgView.setText(R.string.sc_security_my_security_protection_success_msg);
                    securityItem.arrowView.setVisibility(View.VISIBLE);
                }
            }
        }, 2 * continueTime);
        // Only scheduled when the row is visible, so a hidden password row is never updated.
        if (!promoteActions.contains("secondcard")) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    passwordItem.loadingView.setVisibility(View.GONE);
                    passwordItem.noticeLayout.setVisibility(View.VISIBLE);
                    passwordItem.noticeMsg.setTextColor(getResources().getColor(R.color.sc_security_check_pending_list_color));
                    // Precedence is nopasswd, then notmodifiedpwd, then socialworklib; only the
                    // first match sets the notice text.
                    if (promoteActions.contains("nopasswd")) {
                        passwordItem.noticeMsg.setText(R.string.sc_security_my_str_set_pwd_notice);
                        passwordItem.msgView.setText(R.string.sc_security_my_str_set_pwd_msg);
                        passwordItem.arrowView.setVisibility(View.VISIBLE);
                    } else if (promoteActions.contains("notmodifiedpwd")) {
                        passwordItem.noticeMsg.setText(R.string.sc_security_my_str_modify_pwd_notice);
                        passwordItem.msgView.setText(R.string.sc_security_my_str_modify_pwd_msg);
                        passwordItem.arrowView.setVisibility(View.VISIBLE);
                    } else if (promoteActions.contains("socialworklib")) {
                        passwordItem.noticeMsg.setText(R.string.sc_security_my_security_social_engineer_lib_notice);
                        passwordItem.msgView.setText(R.string.sc_security_my_security_social_engineer_lib_msg);
                        passwordItem.arrowView.setVisibility(View.VISIBLE);
                    } else {
                        passwordItem.noticeLayout.setVisibility(View.GONE);
                        passwordItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                        passwordItem.titleView.setText(R.string.sc_security_my_password_btn_success_title);
                        passwordItem.arrowView.setVisibility(View.VISIBLE);
                    }
                }
            }, 3 * continueTime);
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The environment row is always shown as passed here. This is the only place the
                // recheck text becomes clickable again after showDefaultState disabled it, so a
                // recheck can only start once all row updates have run.
                envItem.loadingView.setVisibility(View.GONE);
                envItem.titleView.setTextColor(getResources().getColor(R.color.sc_security_check_list_item_title_color));
                envItem.titleView.setText(R.string.sc_security_my_environment_btn_success_title);
                envItem.arrowView.setVisibility(View.VISIBLE);
                checkView.recheckText.setClickable(true);
            }
        }, 4000);
    }

    /**
     * subActionStr may be null, as the protection row passes; the callback wraps this fragment.
     */
    private void requestAuthAction(String securityAction, String btnTitle, String subActionStr) {
        securityCheckHelper.startBindFlow(new SecurityCheckFragmentCallback(this), securityAction, btnTitle, subActionStr);
    }

    /**
     * The parameter accountCheckResult shadows the field of the same name, so the pair compared is
     * exactly what the caller passes in. reportFixedItems runs on the shared thread pool, off the
     * main thread.
     */
    void reportFixedItemsAsync(final AccountSecurityCheckResult originalResult, final AccountSecurityCheckResult accountCheckResult) {
        ThreadPoolService.getInstance().run(new TPRunnable(new ReportFixedItemsRunnable(this, originalResult, accountCheckResult)));
    }

    /**
     * Logs one fix event for each item that was pending before and is absent now. For example,
     * before ["nopasswd","nomobile"] and after ["nomobile"] logs only fix_set_pwd. Nothing is
     * logged when either result is null, the original uid is empty, or the uids differ.
     */
    void reportFixedItems(AccountSecurityCheckResult originalResult, AccountSecurityCheckResult result) {
        if (originalResult != null && result != null && !TextUtils.isEmpty(originalResult.uid) && originalResult.uid.equals(result.uid)) {
            List<String> originalPendingItems = originalResult.pendingItems;
            List<String> newPendingItems = result.pendingItems;
            if (originalPendingItems.contains("secondcard") && !newPendingItems.contains("secondcard")) {
                StatHelper.onEvent("account_detection", "fix_second_card");
            }
            if (originalPendingItems.contains("socialworklib") && !newPendingItems.contains("socialworklib")) {
                StatHelper.onEvent("account_detection", "fix_social_lib");
            }
            if (originalPendingItems.contains("nopasswd") && !newPendingItems.contains("nopasswd")) {
                StatHelper.onEvent("account_detection", "fix_set_pwd");
            }
            if (originalPendingItems.contains("nomobile") && !newPendingItems.contains("nomobile")) {
                StatHelper.onEvent("account_detection", "fix_bind_phone");
            }
            if (originalPendingItems.contains("noidcert") && !newPendingItems.contains("noidcert")) {
                StatHelper.onEvent("account_detection", "fix_idcard_realname");
            }
            if (originalPendingItems.contains("nolivingcert") && !newPendingItems.contains("nolivingcert")) {
                StatHelper.onEvent("account_detection", "fix_living_realname");
            }
            if (originalPendingItems.contains("nologinprotect") && !newPendingItems.contains("nologinprotect")) {
                StatHelper.onEvent("account_detection", "fix_login_protect");
            }
        }
    }

    final void updateRiskLevel(int score) {
        // showScore runs first, so the currentColor read on the next line already matches the new
        // score.
        checkView.showScore(score);
        UiUtils.setStatusBarColor(activity, checkView.currentColor);
    }

    /**
     * Logged out starts login; logged in goes to loadAccountList.
     */
    final void onPortraitClick() {
        if (prefs.getCurLoginAccount() == null) {
            startLoginFlow();
        } else {
            loadAccountList();
        }
    }

    final void startLoginFlow() {
        // The LoginManager is created once and reused; options are rebuilt with mode 3001 on every
        // call.
        if (loginManager == null) {
            loginManager = new LoginManager(getActivity(), 0, false);
        }
        LoginManager.LoginOptions options = new LoginManager.LoginOptions();
        options.mode = 3001;
        loginManager.startLogin(new SecurityCheckLoginCallback(this), securityCheckHelper, options);
    }

    private void loadAccountList() {
        // A snapshot taken before the unbind flow. The recheck runs when the bound list afterwards
        // has a different size.
        final List<Account> accountList = prefs.getBindAccountList();
        // The callback gets the fragment and the list captured before unbinding, so it can compare
        // sizes after the flow ends.
        new AccountUnbinder(activity).autoUnbind(new AccountListFinishCallback(this, accountList));
    }

    /**
     * Skipped when detached or when the activity is finishing. With no account it shows the
     * default portrait, an empty name and no badge. With one, the badge shows when the unread
     * count for the CRC32 key of the uid is non-zero, the same key the message click passes.
     */
    final void refreshAccountInfo() {
        if (isAdded() && !getActivity().isFinishing()) {
            Account currentAccount = prefs.getCurLoginAccount();
            if (currentAccount == null) {
                portraitView.setImageResource(R.drawable.sapi_default_portrait);
                nameView.setText("");
                messagePoint.setVisibility(View.GONE);
            } else {
                UiUtils.loadPortrait(activity, portraitView, currentAccount);
                nameView.setText(currentAccount.getDisplayName());
                final byte[] bytes = currentAccount.getUid().getBytes();
                Checksum checksum = new CRC32();
                checksum.update(bytes, 0, bytes.length);
                String uidCrc = String.valueOf(checksum.getValue());
                int pushCount = PushMessageStore.getInstance(getActivity()).getUnreadCount(uidCrc);
                if (pushCount == 0) {
                    messagePoint.setVisibility(View.GONE);
                } else {
                    messagePoint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the one checkCameraPermission passes. An empty grant array, or a denial, shows
        // the refusal toast instead of opening the scanner.
        if (requestCode == 0) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQrScanner();
            } else {
                UiUtils.showToast(R.string.sc_app_permission_module_camera_refuse);
            }
        }
    }

    final void openQrScanner() {
        StatHelper.onEvent("qrcode", "click_in");
        Intent intent = new Intent(hostActivity, CaptureActivity.class);
        // Request code 1001 matches the scan branch in onActivityResult, which reads
        // "result_text".
        startActivityForResult(intent, 1001);
        // The slide-in animation applies to the scanner activity started just above.
        hostActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.hold);
    }

    private void handleScanResult() {
        // auth codes are "<uid checksum>,<code>"
        if (scanResult.contains(",")) {
            StatHelper.onEvent("qrcode", "auth");
            handleAuthQrCode();
        } else {
            // Text without a comma is accepted only as a QR login schema whose "lp" parameter is
            // "pc"; for example, a login schema with lp set to another value still gets the
            // invalid-code dialog.
            if (SapiUtils.isQrLoginSchema(scanResult)) {
                StatHelper.onEvent("qrcode", "login");
                Map<String, String> map = SapiUtils.parseQrLoginSchema(scanResult);
                if (map.containsKey("lp") && "pc".equals(map.get("lp"))) {
                    handleLoginQr(scanResult);
                } else {
                    showInvalidQrDialog();
                }
            } else {
                showInvalidQrDialog();
            }
        }
    }

    /**
     * Checks the network first; only then does it show the loading dialog and load client info
     * before SecurityCheckFinishListener handles the code.
     */
    private void handleLoginQr(final String qrcode) {
        if (SapiUtils.hasActiveNetwork(hostActivity)) {
            showLoading(getString(R.string.sc_common_loading_tip));
            ClientInfoUtils.loadClientInfo(hostActivity, new SecurityCheckFinishListener(this, qrcode));
        } else {
            UiUtils.showToast(R.string.sc_common_network_not_available);
        }
    }

    /**
     * Runs queryAuth(type, null) after 4 seconds on the handler; onDestroy cancels it if it has
     * not run yet.
     */
    private void queryAuthDelayed(final int type) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                queryAuth(type, null);
            }
        }, 4000L);
    }

    private void handleAuthQrCode() {
        // Nothing is parsed, and no field is changed, when there is no network.
        if (!SapiUtils.hasActiveNetwork(hostActivity)) {
            UiUtils.showToast(R.string.sc_common_network_not_available);
            return;
        }
        // split drops trailing empty parts, so "abc," gives one part and the invalid dialog.
        // "a,b,c" uses "a" as the checksum and "b" as the code and ignores the rest.
        String[] strings = scanResult.split(",");
        if (strings.length < 2) {
            showInvalidQrDialog();
            return;
        }
        qrAuthCode = strings[1];

        String uidChecksum = strings[0];
        // The checksum is matched against bound accounts in prefs. qrAuthCode is already set at
        // this point even if no account matches.
        currentAccount = prefs.findAccountByChecksum(uidChecksum);
        if (currentAccount == null) {
            showAccountNotBoundDialog();
            return;
        }
        // The spinner is stored in progressDialog; handleQueryResult dismisses it.
        showQueryProgress();

        ClientInfoUtils.loadClientInfo(hostActivity, new AuthQueryStarter(this));
    }

    /**
     * A single positive button with no listener; the scan data stays in the fields until the next
     * scan replaces it.
     */
    private void showAccountNotBoundDialog() {
        if (isAdded() && !getActivity().isFinishing()) {
            ActionDialog dialog = new ActionDialog(activity);
            dialog.setContentRes(R.string.sc_qrcode_auth_account_not_bind_text);
            dialog.setPositiveButton(getString(R.string.sc_qrcode_dialog_login_success_btn), null);
            dialog.show();
        }
    }

    /**
     * Offers cancel or rescan; InvalidQrRescanListener gets this fragment for the rescan path.
     */
    private void showInvalidQrDialog() {
        if (isAdded() && !getActivity().isFinishing()) {
            ActionDialog dialog = new ActionDialog(activity);
            dialog.setContentRes(R.string.sc_qrcode_invalid_qrcode_tip_text);
            dialog.setNegativeButton();
            dialog.setPositiveButton(getString(R.string.sc_qrcode_dialog_btn_rescan), new InvalidQrRescanListener(this));
            dialog.show();
        }
    }

    /**
     * progressDialog is shared by the query, confirm and loading dialogs, and each new one
     * replaces the reference. The result handlers dismiss whichever one was stored last.
     */
    private void showQueryProgress() {
        if (isAdded() && !getActivity().isFinishing()) {
            progressDialog = new LoadingDialog(getActivity(), R.style.SCDialog);
            progressDialog.setMessageRes(R.string.sc_qrcode_query_auth_in_progress);
            progressDialog.show();
        }
    }

    /**
     * Shown for query failure codes 2, 4 and 5, with a rescan button handled by
     * ExpiredQrRescanListener.
     */
    private void showQrExpiredDialog() {
        if (isAdded() && !getActivity().isFinishing()) {
            ActionDialog dialog = new ActionDialog(activity);
            dialog.setContentRes(R.string.sc_qrcode_auth_expired);
            dialog.setNegativeButton();
            dialog.setPositiveButton(getString(R.string.sc_qrcode_dialog_btn_rescan), new ExpiredQrRescanListener(this));
            dialog.show();
        }
    }

    /**
     * Unlike the query and confirm dialogs, this one uses the default style and the showLoading
     * call.
     */
    private void showLoading(String message) {
        if (isAdded() && !getActivity().isFinishing()) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.showLoading();
        }
    }

    /**
     * Returns when logged out. Otherwise the action always runs for the current login account; the
     * type and the account argument only reach SecurityCheckAccountCallback.
     */
    void queryAuth(final int type, Account account) {
        if (prefs.getCurLoginAccount() == null) {
            return;
        }
        securityCheckHelper.startAccountAction(new SecurityCheckAccountCallback(this, type, account), null, prefs.getCurLoginAccount());
    }

    void handleConfirmResult(AuthConfirmResult confirmResult) {
        if (isAdded()) {
            // The dialog is dismissed only while attached; the toasts below still run either way.
            UiUtils.dismissDialog(getActivity(), progressDialog);
        }

        // On success a toast appears only for PASS or REJECT; any other authAction, including
        // null, shows nothing.
        if (confirmResult.isSuccess()) {
            if (authAction == AuthConfirmRequest.Decision.PASS) {
                UiUtils.showToast(R.string.sc_qrcode_auth_passed);
            }
            if (authAction == AuthConfirmRequest.Decision.REJECT) {
                UiUtils.showToast(R.string.sc_qrcode_auth_rejected);
            }
        } else {
            if ("2".equals(confirmResult.getCode())) {
                UiUtils.showToast(R.string.sc_common_op_too_frequent);//频繁授权
            } else if ("4".equals(confirmResult.getCode()) || "5".equals(confirmResult.getCode())) {
                UiUtils.showToast(confirmResult.getMessage());
            } else {
                UiUtils.showToast(R.string.sc_qrcode_auth_failed);//其它错误统一提示
            }
        }
    }

    /**
     * Dismisses the spinner, then either shows the pass/reject dialog or handles the failure. The
     * expiry time is in seconds and is multiplied by 1000 for Date; for example 60 becomes 60000
     * ms. The brief and detail lines appear only when non-empty, and Html.fromHtml turns the br
     * tags into line breaks.
     */
    void handleQueryResult(AuthQueryResult authResult) {
        if (isAdded()) {
            UiUtils.dismissDialog(getActivity(), progressDialog);
        }
        if (authResult.isSuccess()) {
            if (isAdded() && !getActivity().isFinishing()) {
                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append("时间：").append(dateFormat.format(new Date(
                        authResult.getExpireTime() * 1000))).append("<br/>");
                msgBuilder.append("帐号：").append(authResult.getDisplayName());

                if (!TextUtils.isEmpty(authResult.getBrief())) {
                    msgBuilder.append("<br/>").append("操作：").append(authResult.getBrief());
                }
                if (!TextUtils.isEmpty(authResult.getDetail())) {
                    msgBuilder.append("<br/>").append("地点：").append(authResult.getDetail());
                }
                msgBuilder.append("<br/><br/>").append(getString(R.string.sc_qrcode_auth_dialog_tip_text));
                ActionDialog dialog = new ActionDialog(activity);
                // The brief is used twice: as the dialog's main content and as a line inside the
                // HTML prompt.
                dialog.setContent(authResult.getBrief());
                dialog.setPrompt(Html.fromHtml(msgBuilder.toString()));
                // Pass and reject go to separate listeners, each holding this fragment.
                dialog.setPositiveButton(getString(R.string.sc_qrcode_auth_dialog_btn_pass), new AuthSuccessClickListener(this));
                dialog.setNegativeButton(getString(R.string.sc_qrcode_auth_dialog_btn_reject), new RejectClickListener(this));
                dialog.show();
            }
        } else {
            // Codes 2, 4 and 5 lead to the expired dialog with a rescan option; any other failure
            // only shows a toast.
            if ("2".equals(authResult.getCode()) || "4".equals(authResult.getCode()) || "5".equals(authResult.getCode())) {
                showQrExpiredDialog();
            } else {
                UiUtils.showToast(R.string.sc_qrcode_failed_get_auth_info);
            }
        }
    }

    /**
     * Relies on currentAccount and qrAuthCode from the scan and on authAction from the dialog. The
     * network is checked before the spinner is shown.
     */
    final void submitAuthRequest() {
        if (SapiUtils.hasActiveNetwork(hostActivity)) {
            showConfirmProgress();
            AuthConfirmRequest request = new AuthConfirmRequest();
            // The shared configuration is applied first, then the decision, tokens of the scanned
            // account, auth id and device fields.
            SecurityUtils.applyConfiguration(hostActivity, request);
            request.setDecision(authAction);
            request.setBduss(currentAccount.getBduss());
            request.setPtoken(currentAccount.getPtoken());
            request.setStoken(currentAccount.getStoken());
            request.setAuthId(qrAuthCode);
            request.setDeviceId(ClientInfoUtils.getDeviceId(hostActivity));
            request.setDeviceInfo(ClientInfoUtils.getDeviceInfo(hostActivity));
            request.setClientInfo(ClientInfoUtils.getClientInfo(hostActivity, true));

            // The built request goes to AuthConfirmTask together with this fragment.
            new AuthConfirmTask(this).execute(request);
        } else {
            UiUtils.showToast(R.string.sc_common_network_not_available);
        }
    }

    /**
     * Like showQueryProgress, but with the confirm message; it replaces any stored progressDialog.
     */
    private void showConfirmProgress() {
        if (isAdded() && !getActivity().isFinishing()) {
            progressDialog = new LoadingDialog(getActivity(), R.style.SCDialog);
            progressDialog.setMessageRes(R.string.sc_qrcode_confirm_auth_in_progress);
            progressDialog.show();
        }
    }

    /**
     * Below API 23 the camera permission is granted at install time, so the scanner opens
     * directly. From 23 on, a granted permission opens it; if a rationale should be shown, a
     * one-button dialog goes through CameraPermissionClickListener; otherwise the permission is
     * requested with code 0.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStatus = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    permissionDialog = new ConfirmDialog(getActivity(), R.style.SCDialog);
                    permissionDialog.hideIcon();
                    permissionDialog.setContentText(getString(R.string.sc_app_permission_module_rationale));
                    permissionDialog.setPositiveButton("\u786e\u5b9a", new CameraPermissionClickListener(this));
                    permissionDialog.setButtonCount(1);
                    permissionDialog.show();
                } else {
                    getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                }
            } else {
                openQrScanner();
            }
        } else {
            openQrScanner();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan (any result other than RESULT_OK) leaves scanResult unchanged and does
        // nothing.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                scanResult = data.getStringExtra("result_text");
                handleScanResult();
            }
        } else if (requestCode == 1002 || requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK both recheck flags are set, then onHiddenChanged(false) reruns the show path,
                // which starts a fresh check.
                prefs.setToolFgRecheck(true);
                prefs.setSecCheckFgRecheck(true);
                onHiddenChanged(false);
            }
        } else if (requestCode == 1004) {
            // Request code 1004 forces the recheck for any result code, including a cancelled
            // screen.
            prefs.setToolFgRecheck(true);
            prefs.setSecCheckFgRecheck(true);
            onHiddenChanged(false);
        }
    }

    /**
     * Refreshes the header, and with it the badge, only while attached; refreshAccountInfo also
     * checks that the activity is not finishing.
     */
    private class SecurityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                refreshAccountInfo();
            }
        }
    }

    /**
     * Holds one check row's views. bindItem fills every field, so showCheckingState and
     * showPromoMessages may only run after createContentView.
     */
    class CheckItemViews {
        View itemView;
        TextView titleView, msgView, noticeMsg;
        ImageView noticeIcon, arrowView;
        RelativeLayout noticeLayout;
        CircularProgressView loadingView;
    }
}
