/*
 * Drives a security-assistant screen whose four buttons start a QR scan or open
 * AuthExpressActivity, ModifyPwdActivity or ModifyPhoneActivity, and show a bind-account dialog
 * instead when there is no current account. A scan comes back through the activity-result method
 * with request code 1001 and takes one of two paths. An "account,token" authorization code looks
 * up the local account, queries the request and lets the user pass or reject it through
 * confirmAuth. A QR-login schema is accepted only for a "pc" target. The fields currentAccount,
 * authToken and authAction carry state from the scan through the query dialog to confirmAuth, and
 * the result handlers dismiss the shared progressDialog and map server error codes to toasts or
 * rescan dialogs.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.f;
import com.baidu.passport.securitycenter.AccountManager;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.activity.AuthExpressActivity;
import com.baidu.passport.securitycenter.activity.ModifyPhoneActivity;
import com.baidu.passport.securitycenter.activity.ModifyPwdActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.AccountInfo;
import com.baidu.passport.securitycenter.biz.params.AuthAction;
import com.baidu.passport.securitycenter.biz.params.AuthConfirmParams;
import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.biz.service.BizService2;
import com.baidu.passport.securitycenter.biz.service.impl.BizServiceImpl;
import com.baidu.passport.securitycenter.util.DialogHelper;
import com.baidu.passport.securitycenter.util.NetworkHelper;
import com.baidu.passport.securitycenter.util.ParamsHelper;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.passport.securitycenter.view.MessageDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.SapiUtils;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 安全助手fragment
 */
public class GuardFragment extends FragmentSupport implements View.OnClickListener {

    /**
     * Taken from g() when the view is built; used for toasts, intents, network checks and
     * transition animations throughout.
     */
    Activity activity;

    /**
     * Kept in a field because refreshMobileButton later switches its text between the bind and
     * rebind labels.
     */
    TextView changeMobileButton;

    /**
     * Raw text returned by the scanner for request 1001, replaced on every successful scan.
     */
    private String scanResult;
    /**
     * Second comma-separated field of an authorization code, sent unchanged as the auth token by
     * confirmAuth.
     */
    String authToken;
    /**
     * Read by showLoginSuccessDialog; when empty, the success message leaves out the location
     * part.
     */
    String loginLocation;

    /**
     * confirmAuth sends whatever value this holds, and onAuthConfirmResult uses it to pick the
     * success toast; any value other than PASS or REJECT gives no success toast.
     */
    AuthAction authAction;
    BizService2 bizService;

    /**
     * Account matched by uid from the scanned code; confirmAuth reads its bduss, ptoken and
     * stoken, so it must be non-null before confirmation.
     */
    Account currentAccount;
    AccountManager accountManager;

    LoadingDialog progressDialog;
    MessageDialog authExpiredDialog;
    MessageDialog loginExpiredDialog;
    MessageDialog authConfirmDialog;
    MessageDialog loginSuccessDialog;
    MessageDialog accountNotBindDialog;
    MessageDialog invalidQrcodeDialog;
    /**
     * Static, so one bind-dialog reference is shared by every instance of this fragment; p() and
     * showBindAccountDialog dismiss whichever instance is stored.
     */
    static MessageDialog bindDialog;

    /**
     * True only after refreshMobileButton has seen an empty mobile for the current account; passed
     * to ModifyPhoneActivity as extra_bind_extra.
     */
    boolean mobileUnbound;

    /**
     * Shared formatter for the time line of the query dialog, at minute precision in the device's
     * default time zone.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Stores the activity, account manager and a new BizServiceImpl, inflates the layout without
     * attaching it to container, routes all four buttons to onClick, and fires user-info requests
     * for every stored account before returning the root.
     */
    @Override
    public final View a(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        activity = g();
        accountManager = AccountManager.getInstance(activity);
        bizService = new BizServiceImpl(activity);

        View root = b(savedInstanceState).inflate(R.layout.sc_fragment_guard, container, false);

        // One local is reused for the three plain buttons; only the change-mobile view is kept,
        // because its text changes later.
        View authExpressView = root.findViewById(R.id.btn_qrcode_scan);
        authExpressView.setOnClickListener(this);

        authExpressView = root.findViewById(R.id.btn_auth_express);
        authExpressView.setOnClickListener(this);

        authExpressView = root.findViewById(R.id.btn_change_pwd);
        authExpressView.setOnClickListener(this);

        changeMobileButton = (TextView) root.findViewById(R.id.btn_change_mobile);
        changeMobileButton.setOnClickListener(this);

        loadUserInfo();

        return root;
    }

    /**
     * Only request code 1001 (the scanner) is handled; results for 1002 from AuthExpressActivity
     * and any other code stop after the super call, and a non-OK scan result does nothing.
     */
    @Override
    public final void a(final int requestCode, final int resultCode, final Intent data) {
        super.a(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {

                    scanResult = data.getStringExtra("result_text");

                    // 授权二维码内容为 "账号标识,授权token"
                    if (scanResult.contains(",")) {

                        f.a(activity, "qrcode_auth", "");

                        // The network is checked before parsing, so without a connection the
                        // scanned code is dropped with a toast and no dialog.
                        if (!SapiUtils.hasActiveNetwork(activity)) {
                            Toast.makeText(activity, R.string.sc_common_network_not_available, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        // split drops trailing empty strings, so "42," gives ["42"], length 1, and
                        // reaches the invalid-code dialog; "42,abc,x" gives three parts, of which
                        // only the first two are used.
                        String[] tmp = scanResult.split(",");
                        if (tmp.length < 2) {
                            showInvalidQrcodeDialog();
                            break;
                        }
                        String uid = tmp[0];
                        authToken = tmp[1];

                        // The uid must belong to an account stored on this device; otherwise a
                        // one-button not-bound dialog appears and no query is sent.
                        currentAccount = accountManager.getAccountByUid(uid);
                        if (currentAccount == null) {
                            if (i() && !g().isFinishing()) {
                                DialogHelper.dismissDialog(g(), accountNotBindDialog);

                                accountNotBindDialog = new MessageDialog(g(), (byte) 0);
                                accountNotBindDialog.hideTitle();
                                accountNotBindDialog.setTip(c(R.string.sc_qrcode_auth_account_not_bind_text));
                                accountNotBindDialog.setButtonCount(1);
                                accountNotBindDialog.setRightButton(c(R.string.sc_qrcode_dialog_login_success_btn),
                                        new AccountNotBindListener(this));
                                accountNotBindDialog.show();
                            }
                            return;
                        }
                        // The progress dialog appears only when the fragment state allows it, but
                        // the request is issued either way; onAuthQueryResult dismisses
                        // progressDialog when i() holds.
                        if (i() && !g().isFinishing()) {
                            progressDialog = new LoadingDialog(g());
                            progressDialog.setMessage(R.string.sc_qrcode_query_auth_in_progress);
                            progressDialog.show();
                        }
                        NetworkHelper.request(activity, new ScanQueryCallback(this));

                    } else if (SapiUtils.isQrLoginSchema(scanResult)) {
                        f.a(activity, "qrcode_login", "");

                        final Map<String, String> paramMap = SapiUtils.parseQrLoginSchema(scanResult);
                        if ("pc".equals(paramMap.get("lp"))) {
                            if (!SapiUtils.hasActiveNetwork(activity)) {
                                Toast.makeText(activity, R.string.sc_common_network_not_available, Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            if (i() && !g().isFinishing()) {
                                progressDialog = new LoadingDialog(g());
                                progressDialog.setMessage(R.string.sc_qrcode_login_in_progress);
                                progressDialog.show();
                            }
                            // QrLoginCallback receives the parsed map; the return skips the
                            // invalid-code dialog below.
                            NetworkHelper.request(activity, new QrLoginCallback(this, paramMap));
                            return;
                        }
                        showInvalidQrcodeDialog();
                    } else {
                        showInvalidQrcodeDialog();
                    }

                }
                break;

        }
    }

    /**
     * Every action needs a current account, and without one the bind dialog replaces it; each
     * started screen is followed by overridePendingTransition, so it slides in from the bottom
     * while this screen holds.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_qrcode_scan:
                if (accountManager.getCurrentAccount() == null) {
                    showBindAccountDialog();
                } else {
                    startQrcodeScan();
                }
                break;
            case R.id.btn_auth_express:
                if (accountManager.getCurrentAccount() == null) {
                    showBindAccountDialog();
                } else {
                    // Started with request 1002, whose result the activity-result method above
                    // ignores.
                    a(new Intent(activity, AuthExpressActivity.class), 1002);
                    activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.hold);
                }
                break;
            case R.id.btn_change_pwd:
                if (accountManager.getCurrentAccount() == null) {
                    showBindAccountDialog();
                } else {
                    a(new Intent(activity, ModifyPwdActivity.class));
                    activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.hold);
                }
                break;
            case R.id.btn_change_mobile:
                if (accountManager.getCurrentAccount() == null) {
                    showBindAccountDialog();
                } else {
                    Intent intent = new Intent(activity, ModifyPhoneActivity.class);
                    // Sends the flag as last set by refreshMobileButton; it stays false until that
                    // method has seen an empty mobile.
                    intent.putExtra("extra_bind_extra", mobileUnbound);
                    a(intent);
                    activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.hold);
                }
                break;
            default:
                break;
        }
    }

    /**
     * After the super call, dismisses the shared static bind dialog when i() holds.
     */
    @Override
    public final void p() {
        super.p();
        if (i()) {
            DialogHelper.dismissDialog(g(), bindDialog);
        }
    }

    /**
     * Shows nothing when i() is false or the activity is finishing; the dialog ignores touches
     * outside it, its positive button goes to BindAccountListener and its left button to
     * CancelBindListener.
     */
    private void showBindAccountDialog() {
        if (!i() || g().isFinishing()) {
            return;
        }
        DialogHelper.dismissDialog(g(), bindDialog);

        bindDialog = new MessageDialog(g());
        bindDialog.setTitle(b(R.string.sc_dynamic_token_no_account_bind_title_text));
        bindDialog.setMessage(b(R.string.sc_dynamic_token_bind_account_tip));
        bindDialog.setPositiveButton(c(R.string.sc_dynamic_token_bind_account_right_now),
                new BindAccountListener(this));
        bindDialog.setLeftButton(c(R.string.sc_dynamic_token_cancel_bind_account), new CancelBindListener(this));
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.show();
    }

    /**
     * Request code 1001 is the only one the activity-result method reacts to, so the scanner must
     * be started with it.
     */
    final void startQrcodeScan() {
        f.a(activity, "qrcode_scan", "");
        Intent intent = new Intent(activity, CaptureActivity.class);
        a(intent, 1001);
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.hold);
    }

    /**
     * Any earlier invalid-code dialog is dismissed before a new one replaces the field, so
     * repeated bad scans do not stack dialogs; the buttons are cancel and rescan.
     */
    private void showInvalidQrcodeDialog() {
        if (!i() || g().isFinishing()) {
            return;
        }
        DialogHelper.dismissDialog(g(), invalidQrcodeDialog);
        this.invalidQrcodeDialog = new MessageDialog(g(), (byte) 0);
        invalidQrcodeDialog.setTip(c(R.string.sc_qrcode_invalid_qrcode_tip_text));
        invalidQrcodeDialog.setButtonCount(2);
        invalidQrcodeDialog.setLeftButton(c(R.string.sc_qrcode_dialog_btn_cancel),
                new InvalidQrcodeCancelListener(this));
        invalidQrcodeDialog.setRightButton(c(R.string.sc_qrcode_dialog_btn_rescan), new RescanListener(this));
        invalidQrcodeDialog.show();
    }

    /**
     * Skips null entries, and an empty account list sends no request; each request gets its own
     * UserInfoCallback carrying the account it was made for.
     */
    private void loadUserInfo() {
        List<Account> list = accountManager.getAccounts();
        for (final Account account : list) {
            if (account == null) {
                continue;
            }
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(this, account),
                    account.getBduss());
        }
    }

    /**
     * Dismisses the progress dialog, then picks one toast: on success, the pass or reject message
     * by authAction; error "2", the too-frequent message; "4" or "5", the server's own message;
     * any other code, the generic failure message. For example, code "5" with message m shows m.
     */
    void onAuthConfirmResult(AuthConfirmResult result) {
        if (i()) {
            DialogHelper.dismissDialog(g(), progressDialog);
        }
        if (result.isSuccess()) {
            if (authAction == AuthAction.PASS) {
                DialogHelper.showToast(activity, R.drawable.sc_icon_toast_success,
                        c(R.string.sc_qrcode_auth_passed), 0);
            }
            if (authAction == AuthAction.REJECT) {
                DialogHelper.showToast(activity, R.drawable.sc_icon_toast_error,
                        c(R.string.sc_qrcode_auth_rejected), 0);
            }
        } else if ("2".equals(result.getErrorCode())) {
            DialogHelper.showToast(activity, R.drawable.sc_icon_toast_error,
                    c(R.string.sc_common_op_too_frequent), 0);
        } else if (!"4".equals(result.getErrorCode()) && !"5".equals(result.getErrorCode())) {
            DialogHelper.showToast(activity, R.drawable.sc_icon_toast_error,
                    c(R.string.sc_qrcode_auth_failed), 0);
        } else {
            DialogHelper.showToast(activity, R.drawable.sc_icon_toast_error, result.getErrorMessage(), 0);
        }
    }

    /**
     * On success, replaces any earlier confirm dialog with one titled by the operation and
     * offering pass or reject. Error codes "2", "4" and "5" give the expired dialog with cancel
     * and rescan, but only while i() holds and the activity is not finishing; any other code gives
     * a failure toast.
     */
    void onAuthQueryResult(AuthQueryResult result) {
        if (i()) {
            DialogHelper.dismissDialog(g(), progressDialog);
        }
        if (result.isSuccess()) {
            DialogHelper.dismissDialog(g(), authConfirmDialog);
            authConfirmDialog = new MessageDialog(activity, (byte) 0);
            authConfirmDialog.setTitle(result.getOperation());
            StringBuilder builder = new StringBuilder();
            // getTime() is in seconds and is multiplied by 1000 for Date, so a value of 60 becomes
            // 60000 ms, one minute past the epoch in the device's zone.
            builder.append("\u65f6\u95f4\uff1a").append(timeFormat.format(new Date(result.getTime().longValue() * 1000L)));
            // Lines are joined with <br/> and rendered through Html.fromHtml; the time and account
            // lines always appear, the operation and location lines only when non-empty.
            builder.append("<br/>\u5e10\u53f7\uff1a").append(result.getAccount());
            if (!TextUtils.isEmpty(result.getOperation())) {
                builder.append("<br/>\u64cd\u4f5c\uff1a").append(result.getOperation());
            }
            if (!TextUtils.isEmpty(result.getLocation())) {
                builder.append("<br/>\u5730\u70b9\uff1a").append(result.getLocation());
            }
            authConfirmDialog.setMessage(Html.fromHtml(builder.toString()));
            authConfirmDialog.setTip(c(R.string.sc_qrcode_auth_dialog_tip_text));
            authConfirmDialog.setButtonCount(2);
            // The left button passes through AuthPassListener and the right rejects through
            // AuthRejectListener.
            authConfirmDialog.setLeftButton(c(R.string.sc_qrcode_auth_dialog_btn_pass), new AuthPassListener(this));
            authConfirmDialog.setRightButton(c(R.string.sc_qrcode_auth_dialog_btn_reject),
                    new AuthRejectListener(this));
            if (i() && !g().isFinishing()) {
                authConfirmDialog.show();
            }
        } else if (!"2".equals(result.getErrorCode()) && !"4".equals(result.getErrorCode())
                && !"5".equals(result.getErrorCode())) {
            DialogHelper.showToast(activity, R.drawable.sc_icon_toast_error,
                    c(R.string.sc_qrcode_failed_get_auth_info), 0);
        } else if (i() && !g().isFinishing()) {
            DialogHelper.dismissDialog(g(), authExpiredDialog);
            authExpiredDialog = new MessageDialog(g(), (byte) 0);
            authExpiredDialog.setTip(c(R.string.sc_qrcode_auth_expired));
            authExpiredDialog.setLeftButton(c(R.string.sc_qrcode_dialog_btn_cancel),
                    new AuthExpiredCancelListener(this));
            authExpiredDialog.setRightButton(c(R.string.sc_qrcode_dialog_btn_rescan),
                    new AuthExpiredRescanListener(this));
            authExpiredDialog.show();
        }
    }

    /**
     * Needs state set by a successful scan: currentAccount for the three tokens and authToken from
     * the code. Without a network it only toasts, and the progress dialog it shows is dismissed by
     * onAuthConfirmResult.
     */
    void confirmAuth() {
        if (!SapiUtils.hasActiveNetwork(activity)) {
            Toast.makeText(activity, R.string.sc_common_network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        if (i() && !g().isFinishing()) {
            progressDialog = new LoadingDialog(g());
            progressDialog.setMessage(R.string.sc_qrcode_confirm_auth_in_progress);
            progressDialog.show();
        }
        AuthConfirmParams params = new AuthConfirmParams();
        ParamsHelper.fillCommonParams(activity, params);
        params.setAction(authAction);
        params.setBduss(currentAccount.getBduss());
        params.setPtoken(currentAccount.getPtoken());
        params.setStoken(currentAccount.getStoken());
        params.setAuthToken(authToken);
        params.setClientId(NetworkHelper.getClientId(activity));
        params.setClientInfo(NetworkHelper.getClientInfo(activity));
        new AuthConfirmTask(this).execute(new AuthConfirmParams[]{params});
    }

    /**
     * Replaces any earlier login-expired dialog with a two-button cancel or rescan dialog; shows
     * nothing while i() is false or the activity is finishing.
     */
    void showLoginExpiredDialog() {
        if (!i() || g().isFinishing()) {
            return;
        }
        DialogHelper.dismissDialog(g(), loginExpiredDialog);
        loginExpiredDialog = new MessageDialog(g(), (byte) 0);
        loginExpiredDialog.setTip(c(R.string.sc_qrcode_login_expired));
        loginExpiredDialog.setButtonCount(2);
        loginExpiredDialog.setLeftButton(c(R.string.sc_qrcode_dialog_btn_cancel),
                new LoginExpiredCancelListener(this));
        loginExpiredDialog.setRightButton(c(R.string.sc_qrcode_dialog_btn_rescan),
                new LoginExpiredRescanListener(this));
        loginExpiredDialog.show();
    }

    void showLoginSuccessDialog() {
        if (!i() || g().isFinishing()) {
            return;
        }
        DialogHelper.dismissDialog(g(), loginSuccessDialog);
        loginSuccessDialog = new MessageDialog(g(), (byte) 0);
        loginSuccessDialog.setTitle(c(R.string.sc_qrcode_dialog_login_success_title));
        // The format has two %s slots, display name then location; with a location the second slot
        // gets a fixed prefix plus loginLocation, and otherwise it gets "", so the sentence closes
        // right after the name. A current account must exist, because getDisplayName is called on
        // it.
        if (!TextUtils.isEmpty(loginLocation)) {
            loginSuccessDialog.setMessage(Html.fromHtml(String.format(
                    "\u606d\u559c~<br/>\u60a8\u7684\u5e10\u53f7%s%s\u767b\u5f55\u6210\u529f\uff01",
                    accountManager.getCurrentAccount().getDisplayName(), "\u5728" + loginLocation)));
        } else {
            loginSuccessDialog.setMessage(Html.fromHtml(String.format(
                    "\u606d\u559c~<br/>\u60a8\u7684\u5e10\u53f7%s%s\u767b\u5f55\u6210\u529f\uff01",
                    accountManager.getCurrentAccount().getDisplayName(), "")));
        }
        loginSuccessDialog.setButtonCount(1);
        loginSuccessDialog.setRightButton(c(R.string.sc_qrcode_dialog_login_success_btn),
                new LoginSuccessListener(this));
        loginSuccessDialog.show();
    }

    /**
     * No current account leaves everything as is; missing account info or a null mobile reloads
     * user info and keeps the label and flag unchanged; an empty mobile sets the bind label and
     * mobileUnbound true; any other mobile sets the rebind label and false.
     */
    @Override
    public final void refreshMobileButton() {
        Account account = accountManager.getCurrentAccount();
        if (account == null) {
            return;
        }
        AccountInfo accountInfo = accountManager.getAccountInfo(account.getUid());
        if (accountInfo == null || accountInfo.mobile == null) {
            loadUserInfo();
            return;
        }
        // Null was handled above, so empty here means the info is known and no mobile is bound.
        if (TextUtils.isEmpty(accountInfo.mobile)) {
            changeMobileButton.setText(R.string.sc_guard_bind_mobile);
            mobileUnbound = true;
        } else {
            changeMobileButton.setText(R.string.sc_guard_rebind_mobile);
            mobileUnbound = false;
        }
    }
}
