/*
 * Builds the toolbox screen from three grid menus (account protection, account operation and first
 * aid) plus a quick-certification entry. Each menu item is a NavigationRequest tagged with a
 * source string. Every item click goes through onMenuItemSelected. That method sends the user to
 * login when an item needs a bound account and none exists, starts a bind flow through
 * AccountBindHelper for known sources, or loads client info and hands the item to
 * WebviewFinishListener for the rest. User info is loaded on a thread pool and decides wording,
 * such as modify versus set password. A prefs recheck flag asks for a reload when the fragment is
 * shown again.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import app.login.impl.LoginManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.FaceLoginActivity;
import com.baidu.passport.securitycenter.activity.FingerLoginActivity;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.QuickLockAccountActivity;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.HttpUtility;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.model.NavigationRequest;
import com.baidu.passport.securitycenter.view.GridMenu;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.touchid.FingerprintUtil;
import com.baidu.sapi2.utils.TPRunnable;
import com.baidu.sapi2.utils.ThreadPoolService;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全中心-工具箱模块
 */
public class ToolsFragment extends FragmentSupport implements View.OnClickListener {

    /**
     * Its item list depends on the face-login switch and the fingerprint state read while the menu
     * is built.
     */
    private GridMenu accountMenu;
    GridMenu operationMenu;

    /**
     * Stays null until a load sets it; while null, password goes to the set flow and phone and
     * email go to the rebind flows.
     */
    SecureInfo userInfo;
    SecurityPrefs prefs;
    /**
     * Replaced by a new dialog on each selection that takes the client-info path.
     */
    LoadingDialog loadingDialog;

    /**
     * Starts the bind flows for menu items and is also passed to login as a parameter.
     */
    private AccountBindHelper accountRouter;

    /**
     * 启动登录流程
     */
    final void startVerification() {
        // The login manager is created on first use and reused for later logins.
        if (loginManager == null) {
            loginManager = new LoginManager(getActivity(), 0, false);
        }
        LoginManager.LoginOptions config = new LoginManager.LoginOptions();
        config.mode = 3001;
        loginManager.startLogin(new ToolsLoginCallback(this), accountRouter, config);
    }

    /**
     * Builds the menus in order: protection, operation, then first aid. It reads prefs, so prefs
     * must already be set, as onCreateView does. The protection list holds 2 to 4 items: two fixed
     * ones plus face and fingerprint login when enabled.
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleView.setTitle("工具箱");
        titleView.hideLeftButton();
        LinearLayout accountProtectionMenuLayout = (LinearLayout) findView(R.id.account_protection);
        LinearLayout accountOperationMenuLayout = (LinearLayout) findView(R.id.account_operation);
        LinearLayout accountFirstAidMenuLayout = (LinearLayout) findView(R.id.account_first_aid);

        List<NavigationRequest> protectionMenuItems = new ArrayList<NavigationRequest>(2);
        NavigationRequest loginProtect = new NavigationRequest(R.drawable.sc_tools_login_protection, "登录保护", "login_protect");
        loginProtect.setFinishOnSuccess(true);
        protectionMenuItems.add(loginProtect);
        // The extras bundle is attached only to the footprint item.
        Bundle extras = new Bundle();
        extras.putBoolean("use_native_title", true);

        extras.putString("extra_business_source", "load_with_pass_sdk");
        NavigationRequest accountFootprint = new NavigationRequest(R.drawable.sc_tools_account_footprint, "帐号足迹", null,
            BaseWebviewActivity.class);
        accountFootprint.setAction(PassportUrls.recordLoginUrl);
        accountFootprint.setFinishOnSuccess(true);
        accountFootprint.setExtras(extras);
        protectionMenuItems.add(accountFootprint);
        NavigationRequest faceLogin = new NavigationRequest(R.drawable.sc_tools_face_login, "刷脸登录",
            "face_login", FaceLoginActivity.class);
        faceLogin.setFinishOnSuccess(true);
        // faceLogin is built even when it is left out of the menu, because showFaceLoginGuide
        // still receives it.
        if (prefs.isFaceLoginSwitch()) {
            protectionMenuItems.add(faceLogin);
        }
        NavigationRequest fingerLogin = new NavigationRequest(R.drawable.sc_tools_finger_login, "指纹登录",
            "finger_login", FingerLoginActivity.class);
        fingerLogin.setFinishOnSuccess(true);
        // Fingerprint login is listed only when the reported fingerprint state equals 0.
        if (FingerprintUtil.getFingerPrintState(SapiAccountManager.getInstance().getConfignation()) == 0) {
            protectionMenuItems.add(fingerLogin);
        }

        accountMenu = new GridMenu(activity, "帐号保护", protectionMenuItems, accountProtectionMenuLayout);
        // 设置点击响应事件
        accountMenu.setItemClickListener(this).show();
        // Runs after the protection menu has been shown, with the same layout and item list.
        showFaceLoginGuide(accountProtectionMenuLayout, protectionMenuItems, faceLogin);

        List<NavigationRequest> operationMenuItems = new ArrayList<NavigationRequest>(4);
        NavigationRequest modifyPwd = new NavigationRequest(R.drawable.sc_tools_modify_pwd, "修改密码",
            "pwd");
        modifyPwd.setFinishOnSuccess(true);
        operationMenuItems.add(modifyPwd);
        NavigationRequest changePhone = new NavigationRequest(R.drawable.sc_tools_change_phone, "更换手机",
            "mobile");
        changePhone.setFinishOnSuccess(true);
        operationMenuItems.add(changePhone);
        NavigationRequest changeEmail = new NavigationRequest(R.drawable.sc_tools_change_email, "更换邮箱",
            "email");
        changeEmail.setFinishOnSuccess(true);
        operationMenuItems.add(changeEmail);
        // This is the only operation item not given setFinishOnSuccess(true), which is the flag
        // that gates the bound-account check in onMenuItemSelected.
        operationMenuItems.add(new NavigationRequest(R.drawable.sc_tools_real_name_info, "实名信息",
            "living_cert"));

        operationMenu = new GridMenu(activity, "帐号操作", operationMenuItems, accountOperationMenuLayout);
        // 设置点击响应事件
        operationMenu.setItemClickListener(this).show();

        List<NavigationRequest> firstAidMenuItems = new ArrayList<NavigationRequest>(3);
        NavigationRequest quickLockAccount = new NavigationRequest(R.drawable.sc_tools_quick_lock_account, "紧急锁号",
            "account_lock", QuickLockAccountActivity.class);
        quickLockAccount.setFinishOnSuccess(true);
        firstAidMenuItems.add(quickLockAccount);
        NavigationRequest appealAccount = new NavigationRequest(R.drawable.sc_tools_appeal_account, "帐号申诉",
            "account_appeal", BaseWebviewActivity.class);
        appealAccount.setFinishOnSuccess(true);
        // The appeal and cancel URLs each get the query string built from buildExplainParams with
        // center.
        appealAccount.setAction(PassportUrls.appealUrl
            + HttpUtility.buildQueryString(buildExplainParams("center")));
        firstAidMenuItems.add(appealAccount);
        NavigationRequest cancelAccount = new NavigationRequest(R.drawable.sc_tools_cancel_account, "帐号注销",
            "account_cancel", BaseWebviewActivity.class);
        cancelAccount.setFinishOnSuccess(true);
        cancelAccount.setAction(PassportUrls.accountCancelUrl
            + HttpUtility.buildQueryString(buildExplainParams("center")));
        firstAidMenuItems.add(cancelAccount);
        new GridMenu(activity, "帐号急救", firstAidMenuItems, accountFirstAidMenuLayout).setItemClickListener(this).show();
        UiUtils.setStatusBarColor(activity, Color.WHITE);
    }

    /**
     * 隐藏用户引导层
     *
     */
    public void hideUserGuide() {
        // Hides both the face-login guide step and its mask, looking the views up again on each
        // call.
        AbsoluteLayout faceLoginLayout = (AbsoluteLayout) findView(R.id.user_guide_step2_layout);
        LinearLayout maskLayout = (LinearLayout) findView(R.id.user_guide_layout_mask);
        faceLoginLayout.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each item view carries its NavigationRequest as its tag; a null tag is ignored by
        // onMenuItemSelected.
        NavigationRequest navArgs = (NavigationRequest) v.getTag();
        onMenuItemSelected(navArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater activityInflater = getLayoutInflater(savedInstanceState);
        rootView = activityInflater.inflate(R.layout.sc_fragment_tools, container, false);

        // prefs and accountRouter are set before initTitleViews, which reads prefs and wires the
        // menus to handlers that use accountRouter.
        prefs = SecurityPrefs.getInstance(activity);
        accountRouter = new AccountBindHelper(activity);

        initTitleViews();
        bindQuickCertification();
        // The load is asynchronous, so a click right after creation can still see userInfo as
        // null.
        loadUserInfo();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible, user info is reloaded once if the recheck flag was set. The flag is
        // cleared as soon as the load is started, not when it finishes.
        if (!hidden) {
            if (prefs.isToolFgRecheck()) {
                loadUserInfo();
                prefs.setToolFgRecheck(false);
            }

            // The status bar is reset to white each time the fragment is shown.
            UiUtils.setStatusBarColor(activity, Color.WHITE);
        }
    }

    /**
     * 初始化一键认证相关控件
     */
    private void bindQuickCertification() {
        View quickCertification = findView(R.id.quick_certification);
        UiUtils.setTouchIntercept(quickCertification);
        quickCertification.setOnClickListener(new AuthExpressClickListener(this));
    }

    /**
     * 显示刷脸登录引导层
     *
     * @param accountProtectionMenuLayout 账号保护功能区域View
     * @param menuRequests                账号保护菜单项
     * @param faceLogin                   刷脸登录菜单项
     */
    private void showFaceLoginGuide(final LinearLayout accountProtectionMenuLayout,
                                    final List<NavigationRequest> menuRequests,
                                    final NavigationRequest faceLogin) {
        // The guide appears only when face login is enabled, the host is MainActivity and its
        // overlay flag is set; otherwise nothing is changed.
        if (prefs.isFaceLoginSwitch() && activity instanceof MainActivity
            && ((MainActivity) activity).overlayVisible) {
            final LinearLayout maskLayout = (LinearLayout) findView(R.id.user_guide_layout_mask);
            final AbsoluteLayout faceGuideLayout = (AbsoluteLayout) findView(R.id.user_guide_step2_layout);
            final ImageView guideMsg = (ImageView) findView(R.id.face_login_guide_msg);
            final ImageView knowButton = (ImageView) findView(R.id.face_login_guide_btn);

            faceGuideLayout.setVisibility(View.VISIBLE);
            maskLayout.setOnClickListener(new GuideMaskClickListener(this));
            // Tapping the guide's button is handled by a ToolsItemClickListener bound to the
            // face-login request.
            knowButton.setOnClickListener(new ToolsItemClickListener(this, faceLogin));
            // The guide update is posted to the main looper, so it runs in a later main-thread
            // message after the setup here.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable changeTask = new FaceLoginGuideRunnable(this, maskLayout, accountProtectionMenuLayout,
                menuRequests, faceLogin, knowButton, guideMsg);
            handler.post(changeTask);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Runs UserInfoLoader on the shared thread pool rather than on the calling thread.
        ThreadPoolService.getInstance().run(new TPRunnable(new UserInfoLoader(this)));
    }

    /**
     * 菜单项点击时处理逻辑
     *
     * @param args 点击的菜单项内容
     */
    void onMenuItemSelected(NavigationRequest args) {
        if (args == null) {
            return;
        }
        // Items marked finish-on-success need a bound account. With a null or empty bound list,
        // login starts instead and the item is not opened.
        if (args.isFinishOnSuccess() && (prefs.getBindAccountList() == null || prefs.getBindAccountList().size() == 0)) {
            startVerification();
            return;
        }

        if ("login_protect".equals(args.getSource())) {
            accountRouter.startBind("accountprotect", "登录保护");
        } else if ("pwd".equals(args.getSource())) {
            // Only a loaded user whose havePwd is true gets the modify-password title; a null
            // userInfo or a false havePwd gives the set-password title.
            if (userInfo != null && userInfo.havePwd) {
                accountRouter.startBindWithSource("setpassword", "修改密码", "tool");
            } else {
                accountRouter.startBindWithSource("setpassword", "设置密码", "tool");
            }
        } else if ("mobile".equals(args.getSource())) {
            // Bind is chosen only for a loaded user with an empty security phone; a null userInfo
            // leads to rebind.
            if (userInfo != null && TextUtils.isEmpty(userInfo.securityPhone)) {
                accountRouter.startBind("bindmobile", "绑定手机");
            } else {
                accountRouter.startBind("rebindmobile", "换绑手机");
            }
        } else if ("email".equals(args.getSource())) {
            // Same rule as for the phone: a null userInfo leads to rebind, and only a loaded user
            // with an empty security email gets bind.
            if (userInfo != null && TextUtils.isEmpty(userInfo.securityEmail)) {
                accountRouter.startBind("bindemail", "绑定邮箱");
            } else {
                accountRouter.startBind("rebindemail", "换绑邮箱");
            }
        } else if ("living_cert".equals(args.getSource())) {
            accountRouter.startBind("certificate", "实名信息");
        } else {
            // The remaining sources (footprint, face login, fingerprint login, quick lock, appeal
            // and cancel) all go through client-info loading, and only quick lock also logs a stat
            // event.
            if ("account_lock".equals(args.getSource())) {
                StatHelper.onEvent("account_lock", "click_in");
            }
            // The dialog is shown before client info loads, and WebviewFinishListener receives the
            // selected request once loading finishes.
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.showLoading();
            ClientInfoUtils.loadClientInfo(activity, new WebviewFinishListener(this, args));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2002 with RESULT_OK reloads user info now and flags both this screen and
        // the security-check screen for a recheck on their next show.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            loadUserInfo();

            prefs.setToolFgRecheck(true);
            prefs.setSecCheckFgRecheck(true);
        }
    }
}
