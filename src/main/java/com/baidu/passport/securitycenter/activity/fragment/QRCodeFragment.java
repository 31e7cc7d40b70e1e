/*
 * Handles the text returned by the QR scanner and runs one of two flows: text containing a comma
 * is a login-verification request, and text that SapiUtils.isQrLoginSchema accepts with an "lp"
 * value of "pc" is a login confirmation. Anything else gets the invalid-code dialog. createView
 * gives both scan buttons one shared listener; the scan result arrives in onActivityResult, which
 * checks the network, shows a loading dialog and hands off to SecurityHelper.syncTime with a
 * callback. The fields account, ticket, authAction and location carry state between steps. So
 * confirmAuth needs account and ticket from an earlier verification scan, and an authAction set
 * before it runs.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.android.benben.net.NetworkUtils;
import com.baidu.mobstat.f;
import com.baidu.passport.securitycenter.AccountManager;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.param.AuthAction;
import com.baidu.passport.securitycenter.biz.param.AuthConfirmParam;
import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.biz.service.AuthService;
import com.baidu.passport.securitycenter.biz.service.impl.AuthServiceImpl;
import com.baidu.passport.securitycenter.util.DialogUtils;
import com.baidu.passport.securitycenter.util.RequestUtils;
import com.baidu.passport.securitycenter.util.SecurityHelper;
import com.baidu.passport.securitycenter.view.CustomDialog;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.xf.android.widget.LoadingDialog;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class QRCodeFragment extends FragmentSupport {

    /**
     * Formats the verification time in onAuthQueried. The server value is multiplied by 1000
     * there, so it is treated as seconds.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // 没有账号可以用于登录
    AlertDialog noAccountDialog;
    // 定位位置
    String location;
    // 二维码ticket
    String ticket;
    /**
     * Cached in createView. The toasts use it directly rather than getActivity(), so they do not
     * depend on the attach check.
     */
    Activity activity;

    AccountManager accountManager;
    AuthService authService;
    // 扫码登录相关dialog
    LoadingDialog loginProgressDialog;
    CustomDialog loginSuccessDialog;
    // 扫码验证相关dialog
    LoadingDialog queryProgressDialog;
    CustomDialog authConfirmDialog;
    CustomDialog authExpiredDialog;
    CustomDialog accountNotBindDialog;
    LoadingDialog confirmProgressDialog;
    // 未知或错误的二维码提示
    CustomDialog invalidQrDialog;
    // 当前登录失效对话框
    CustomDialog loginExpiredDialog;
    // 当前用户验证登录信息(用户验证中已被绑定的账号，当前我要验证的账号)
    Account account;
    /**
     * Sent by confirmAuth and read again by onAuthConfirmed. On success only PASS and REJECT
     * produce a toast, so any other value gives no feedback.
     */
    AuthAction authAction;
    // 扫描后的结果
    private String scanResult;

    /**
     * One listener instance serves both scan views set up in createView.
     */
    private View.OnClickListener clickListener = new ScanButtonClickListener(this);

    /**
     * Built once and reused on later calls. When the fragment is detached or its activity is
     * finishing, nothing is built or shown.
     */
    private void showInvalidQrDialog() {
        if (isAttached() && !getActivity().isFinishing()) {
            if (invalidQrDialog == null) {
                invalidQrDialog = new CustomDialog(getActivity());
                invalidQrDialog.hideTitle();
                invalidQrDialog.setTip(getString(R.string.sc_qrcode_invalid_qrcode_tip_text));
                invalidQrDialog.setButtonCount(2);
                invalidQrDialog.setLeftButton(getString(R.string.sc_qrcode_dialog_btn_cancel), new InvalidQrCancelListener(this));
                invalidQrDialog.setRightButton(getString(R.string.sc_qrcode_dialog_btn_rescan),
                        new InvalidQrRescanListener(this));
            }
            invalidQrDialog.show();
        }
    }

    /**
     * Concatenates part onto location, stores the result and returns it. showLoginSuccessDialog
     * later reads location to decide which message to build.
     */
    String appendLocation(Object part) {
        return location = location + part;
    }

    // 处理确认验证的结果
    void onAuthConfirmed(AuthConfirmResult result) {
        // getActivity() is needed to dismiss the dialog, so dismissal is skipped when detached;
        // the toasts below still run through the cached activity.
        if (isAttached()) {
            DialogUtils.dismissDialog(getActivity(), confirmProgressDialog);
        }
        // On success, the toast depends on authAction. Code "2" means too frequent. Codes "4" and
        // "5" show the server's own message. Any other failure shows a generic text. For example,
        // code "5" fails the first two else-if tests and reaches the last branch, which displays
        // getErrorMessage().
        if (result.isSuccess()) {
            if (authAction == AuthAction.PASS) {
                DialogUtils.showToast(activity,
                        R.drawable.sc_icon_toast_success,
                        activity.getString(R.string.sc_qrcode_auth_passed));
            }
            if (authAction == AuthAction.REJECT) {
                DialogUtils.showToast(activity,
                        R.drawable.sc_icon_toast_error,
                        activity.getString(R.string.sc_qrcode_auth_rejected));
            }
        } else if ("2".equals(result.getErrorCode())) {
            DialogUtils.showToast(activity,
                    R.drawable.sc_icon_toast_error,
                    activity.getString(R.string.sc_common_op_too_frequent));
        } else if (!"4".equals(result.getErrorCode()) && !"5".equals(result.getErrorCode())) {
            DialogUtils.showToast(activity,
                    R.drawable.sc_icon_toast_error,
                    activity.getString(R.string.sc_qrcode_auth_failed));
        } else {
            DialogUtils.showToast(activity,
                    R.drawable.sc_icon_toast_error, result.getErrorMessage());
        }
    }

    // 处理查询二维码信息的结果
    void onAuthQueried(AuthQueryResult result) {
        // Dismisses the query dialog shown by onActivityResult before deciding what to show next.
        if (isAttached()) {
            DialogUtils.dismissDialog(getActivity(), queryProgressDialog);
        }
        // On success, a pass/reject dialog is built. On failure, codes "2", "4" and "5" open the
        // expired dialog offering cancel or rescan, and every other code gets a generic toast.
        // Note that "2" here leads to the expired dialog, while in onAuthConfirmed it means too
        // frequent.
        if (result.isSuccess()) {
            // Rebuilt on every successful query instead of lazily like the other dialogs, so it
            // always shows the latest result.
            authConfirmDialog = new CustomDialog(activity);
            authConfirmDialog.setTitle(result.getOperation());
            StringBuilder builder = new StringBuilder();
            // Each line is a fixed label followed by a value, joined with <br/> so that
            // Html.fromHtml renders separate lines. For example, a time of 60 becomes new
            // Date(60000) before formatting.
            builder.append("\u65f6\u95f4\uff1a").append(dateFormat.format(new Date(result.getTime().longValue() * 1000L)));
            builder.append("<br/>\u5e10\u53f7\uff1a").append(result.getAccountName());
            // The account name is always added. The operation and location lines are left out when
            // empty.
            if (!TextUtils.isEmpty(result.getOperation())) {
                builder.append("<br/>\u64cd\u4f5c\uff1a").append(result.getOperation());
            }
            if (!TextUtils.isEmpty(result.getLocation())) {
                builder.append("<br/>\u5730\u70b9\uff1a").append(result.getLocation());
            }
            authConfirmDialog.setMessage(Html.fromHtml(builder.toString()));
            authConfirmDialog.setTip(activity.getString(R.string.sc_qrcode_auth_dialog_tip_text));
            authConfirmDialog.setButtonCount(2);
            authConfirmDialog.setLeftButton(activity.getString(R.string.sc_qrcode_auth_dialog_btn_pass),
                    new AuthPassListener(this));
            authConfirmDialog.setRightButton(activity.getString(R.string.sc_qrcode_auth_dialog_btn_reject),
                    new AuthRejectListener(this));
            // The dialog is built even when detached, but it is shown only while the activity is
            // alive.
            if (isAttached() && !getActivity().isFinishing()) {
                authConfirmDialog.show();
            }
        } else if (!"2".equals(result.getErrorCode()) && !"4".equals(result.getErrorCode())
                && !"5".equals(result.getErrorCode())) {
            DialogUtils.showToast(activity,
                    R.drawable.sc_icon_toast_error,
                    activity.getString(R.string.sc_qrcode_failed_get_auth_info));
        } else if (isAttached() && !getActivity().isFinishing()) {
            // Created lazily on first need and reused for later expired results.
            if (authExpiredDialog == null) {
                authExpiredDialog = new CustomDialog(getActivity());
                authExpiredDialog.hideTitle();
                authExpiredDialog.setTip(getString(R.string.sc_qrcode_auth_expired));
                authExpiredDialog.setLeftButton(getString(R.string.sc_qrcode_dialog_btn_cancel),
                        new AuthExpiredCancelListener(this));
                authExpiredDialog.setRightButton(getString(R.string.sc_qrcode_dialog_btn_rescan),
                        new AuthExpiredRescanListener(this));
            }
            authExpiredDialog.show();
        }
    }

    // 弹窗提示没有绑定账号
    void showNoAccountDialog() {
        // Built fresh each time and kept in a field so that onPause can dismiss it.
        if (isAttached() && !getActivity().isFinishing()) {
            noAccountDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.sc_dynamic_token_no_account_bind_title_text)
                    .setMessage(R.string.sc_dynamic_token_bind_account_tip)
                    .setPositiveButton(R.string.sc_dynamic_token_bind_account_right_now,
                            new BindAccountListener(this))
                    .setNegativeButton(R.string.sc_dynamic_token_cancel_bind_account,
                            new CancelBindAccountListener(this)).create();
            // Touching outside does not close it, so the user has to pick bind or cancel.
            noAccountDialog.setCanceledOnTouchOutside(false);
            noAccountDialog.show();
        }
    }

    // 打开扫码界面
    void startScan() {
        f.a(activity, "qrcode_scan", "");
        // The scanner's text is read in onActivityResult from the "result_text" extra.
        startForResult(new Intent(activity, CaptureActivity.class));
    }

    // 提交验证结果
    void confirmAuth() {
        // The network is checked before any dialog is shown, so a missing connection leaves no
        // progress dialog on screen.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.sc_common_network_not_available, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (isAttached() && !getActivity().isFinishing()) {
            if (confirmProgressDialog == null) {
                confirmProgressDialog = new LoadingDialog(getActivity());
                confirmProgressDialog.setMessage(R.string.sc_qrcode_confirm_auth_in_progress);
            }
            // confirmProgressDialog stays visible until onAuthConfirmed dismisses it.
            confirmProgressDialog.show();
        }
        // The request combines the common params, the credentials of the account matched by uid in
        // onActivityResult, the ticket from the same scan, and the current token and token time
        // from SecurityHelper.
        AuthConfirmParam param = new AuthConfirmParam();
        RequestUtils.fillCommonParams(activity, param);
        param.setAction(authAction);
        param.setUid(account.getUid());
        param.setBduss(account.getBduss());
        param.setPtoken(account.getPtoken());
        param.setTicket(ticket);
        param.setToken(SecurityHelper.getToken(activity));
        param.setTokenTime(SecurityHelper.getTokenTime(activity));
        new AuthConfirmTask(this).execute(param);
    }

    /**
     * Created lazily and reused, with cancel on the left and rescan on the right.
     */
    void showLoginExpiredDialog() {
        if (isAttached() && !getActivity().isFinishing()) {
            if (loginExpiredDialog == null) {
                loginExpiredDialog = new CustomDialog(getActivity());
                loginExpiredDialog.hideTitle();
                loginExpiredDialog.setTip(getString(R.string.sc_qrcode_login_expired));
                loginExpiredDialog.setButtonCount(2);
                loginExpiredDialog.setLeftButton(getString(R.string.sc_qrcode_dialog_btn_cancel),
                        new LoginExpiredCancelListener(this));
                loginExpiredDialog.setRightButton(getString(R.string.sc_qrcode_dialog_btn_rescan),
                        new LoginExpiredRescanListener(this));
            }
            loginExpiredDialog.show();
        }
    }

    /**
     * Rebuilt on every call. The message is filled from getCurrentAccount(), so a current account
     * must exist.
     */
    void showLoginSuccessDialog() {
        if (isAttached() && !getActivity().isFinishing()) {
            loginSuccessDialog = new CustomDialog(getActivity());
            loginSuccessDialog.setTitle(getString(R.string.sc_qrcode_dialog_login_success_title));
            // A non-empty location fills the second format slot with a fixed prefix plus location.
            // Otherwise that slot gets "" and the sentence reads without a place.
            if (!TextUtils.isEmpty(location)) {
                loginSuccessDialog.setMessage(Html.fromHtml(String.format("\u606d\u559c~<br/>\u60a8\u7684\u5e10\u53f7%s%s\u767b\u5f55\u6210\u529f\uff01",
                        accountManager.getCurrentAccount().getDisplayName(), "\u5728" + location)));
            } else {
                loginSuccessDialog.setMessage(Html.fromHtml(String.format("\u606d\u559c~<br/>\u60a8\u7684\u5e10\u53f7%s%s\u767b\u5f55\u6210\u529f\uff01",
                        accountManager.getCurrentAccount().getDisplayName(), "")));
            }
            loginSuccessDialog.setButtonCount(1);
            loginSuccessDialog.setRightButton(getString(R.string.sc_qrcode_dialog_login_success_btn),
                    new LoginSuccessConfirmListener(this));
            loginSuccessDialog.show();
        }
    }

    @Override
    public final View createView(ViewGroup container, Bundle savedInstanceState) {

        // These three fields must be set before any scan flow runs, since onActivityResult,
        // confirmAuth and the dialogs all read them.
        activity = getActivity();
        accountManager = AccountManager.getInstance(activity);
        authService = new AuthServiceImpl(activity);

        // 加载视图
        View root = getLayoutInflater(savedInstanceState).inflate(
                R.layout.sc_fragment_qrcode, container, false);

        // 注册事件
        View qrcodeScanBtn = root.findViewById(R.id.qrcode_icon_qrcode);
        View startQrcodeScanBtn =
                root.findViewById(R.id.qrcode_btn_start_scan);
        // Both the icon and the start button trigger the same scan action.
        qrcodeScanBtn.setOnClickListener(clickListener);
        startQrcodeScanBtn.setOnClickListener(clickListener);
        return root;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only noAccountDialog is dismissed on pause; the other dialogs are left as they are.
        if (isAttached()) {
            DialogUtils.dismissDialog(getActivity(), noAccountDialog);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans are ignored, so no dialog appears.
        if (resultCode == Activity.RESULT_OK) {
            scanResult = data.getStringExtra("result_text");
            // 判断二维码类型
            if (scanResult.contains(",")) { // 扫码验证登录
                // 记录用户行为数据
                f.a(activity, "qrcode_auth", "");
                // The network check comes before parsing, so offline scans stop with a toast.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity,
                            R.string.sc_common_network_not_available,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, "123,abc" gives uid "123" and ticket "abc". "123," gives length 1
                // because split drops trailing empty strings, so it ends in the invalid dialog.
                // Any fields after the second are ignored.
                String[] qrInfo = scanResult.split(",");
                if (qrInfo.length < 2) { // 二维码信息缺少的情况弹窗提示
                    showInvalidQrDialog();
                    return;
                } else { // 验证扫码信息
                    String authUid = qrInfo[0];
                    ticket = qrInfo[1];
                    // ticket is already stored at this point, even when the uid has no bound
                    // account and the flow stops here.
                    account = accountManager.getAccountByUid(authUid);
                    if (null == account) { // 弹窗提示账号未被绑定
                        if (isAttached()
                                && !getActivity().isFinishing()) {
                            if (accountNotBindDialog == null) {
                                accountNotBindDialog = new CustomDialog(getActivity());
                                accountNotBindDialog.hideTitle();
                                accountNotBindDialog.setTip(getString(R.string.sc_qrcode_auth_account_not_bind_text));
                                accountNotBindDialog.setButtonCount(1);
                                accountNotBindDialog.setRightButton(getString(R.string.sc_qrcode_dialog_login_success_btn),
                                        new AccountNotBindConfirmListener(this));
                            }
                            accountNotBindDialog.show();
                        }
                        return;
                    }
                    // 查询
                    if (isAttached()
                            && !getActivity().isFinishing()) {
                        // The loading dialog is created lazily and stays up while
                        // SecurityHelper.syncTime runs; AuthQueryCallback continues the flow after
                        // that.
                        if (queryProgressDialog == null) {
                            queryProgressDialog = new LoadingDialog(
                                    getActivity());
                            queryProgressDialog.setMessage(
                                    R.string.sc_qrcode_query_auth_in_progress);
                        }
                        queryProgressDialog.show();
                    }
                    // 开始查询二维码信息
                    SecurityHelper.syncTime(activity, new AuthQueryCallback(this));
                }
            } else { // 扫码登录
                // Text without a comma continues only if it is the login schema with lp equal to
                // "pc". Any other schema value, or other text, falls through to the invalid
                // dialog.
                if (SapiUtils.isQrLoginSchema(scanResult)) {
                    // 记录用户行为数据
                    f.a(activity, "qrcode_login", "");
                    Map<String, String> qrInfo = SapiUtils.parseQrLoginSchema(scanResult);
                    String loginType = qrInfo.get("lp");
                    if ("pc".equals(loginType)) { // 确认authcode
                        if (!NetworkUtils
                                .isNetworkAvailable(activity)) {
                            Toast.makeText(activity,
                                    R.string.sc_common_network_not_available,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isAttached()
                                && !getActivity().isFinishing()) {
                            if (loginProgressDialog == null) {
                                loginProgressDialog = new LoadingDialog(
                                        getActivity());
                                loginProgressDialog.setMessage(
                                        R.string.sc_qrcode_login_in_progress);
                            }
                            loginProgressDialog.show();
                        }
                        // The return stops a handled login code from also reaching the invalid
                        // dialog below.
                        SecurityHelper.syncTime(activity, new QrLoginCallback(this, qrInfo));
                        return;
                    }
                }
                // 未知的二维码
                showInvalidQrDialog();
            }
        }
    }
}
