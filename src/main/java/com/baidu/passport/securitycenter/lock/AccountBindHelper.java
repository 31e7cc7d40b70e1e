/*
 * Runs the screens for binding an account to this app. It shows one shared loading dialog, asks
 * AppBindManager to pre-operate, check or bind, and handleCheckResult turns each check code into
 * the next step: authorize, open a page, or show a message or failure dialog. Flows start at
 * startBindFlow (through startBind or startBindWithSource) or at startAccountAction, and each
 * entry first sets listener and overrideActivity. Every dialog method hosts on overrideActivity
 * only when both of those are non-null, and on activity otherwise. onActivityResult runs only when
 * the host activity forwards its results here. The click listeners in this package read and write
 * the package-private fields directly.
 */
package com.baidu.passport.securitycenter.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.activity.lock.LockGuideActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.LoadingDialog;

public class AccountBindHelper {
    public static final String TAG = "G";

    Activity activity;

    /**
     * Null on the startBind paths. When it is null, a "0" check result restarts the flow instead
     * of reporting onSuccess, and overrideActivity is ignored when a dialog host is chosen.
     */
    BindListener listener;
    /**
     * Used as a dialog host only while listener is non-null. startBindFlow and clearActivity reset
     * it to null.
     */
    Activity overrideActivity;
    /**
     * Account for the current flow. startBindFlow sets it to the current login and
     * startAccountAction sets it to the caller's account. startAuthorize and the retry button
     * reuse it.
     */
    Account account;

    /**
     * Static, so every helper instance shares one loading dialog, built on whichever host needs it
     * first. dismissDialog sets it back to null, so the next showLoading builds a new one on the
     * current host.
     */
    static LoadingDialog loadingDialog;

    /**
     * Built once by showBindConfirm and then reused. Its message and buttons stay those of the
     * first check result until ConfirmClickListener sets it to null.
     */
    ActionDialog confirmDialog;

    String pendingAction;

    public AccountBindHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Bind step after a check. sid comes from the authorization page through onActivityResult, or
     * is null for code 63207. A null or empty sid leaves the request's authSid unset, and the
     * context is always activity, never overrideActivity.
     */
    void startAuthorize(String sid) {
        AppBindManager manager = new AppBindManager();
        manager.appBind(new BindCallback(this), activity, account, sid);
    }

    private void showLoading() {
        Activity a = this.activity;
        if (listener != null) {
            if (overrideActivity != null) {
                a = overrideActivity;
            }
        }

        // Created only when null, so a dialog that was never dismissed keeps the host it was built
        // on, even when the current host differs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(a);
        }

        // Nothing is shown on a finishing host, and the isShowing check stops a repeated call from
        // showing the same dialog twice.
        if (!a.isFinishing()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.showLoading();
            }
        }
    }

    public void openWebview(String url, final String title, String bizSource) {
        Intent intent = new Intent(activity, BaseWebviewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_business_source", bizSource);
        // onActivityResult reads request code 2001: a cancelled result reports onCancel, and any
        // other result starts authorization with the returned sid.
        activity.startActivityForResult(intent, 2001);
        // onRetry fires as soon as the page is launched, not when it returns.
        if (listener != null) {
            listener.onRetry();
        }
    }

    public void hideLoading() {
        dismissDialog(loadingDialog);
    }

    public void clearActivity() {
        overrideActivity = null;
    }

    public void openWebviewForOperation(String url, String operation, final String title, String bizSource, String from) {
        Intent intent = new Intent(activity, BaseWebviewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_operation", operation);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_business_source", bizSource);
        intent.putExtra("extra_from", from);
        // Uses request code 2002 and adds the operation and from extras. Unlike openWebview, it
        // does not notify the listener.
        activity.startActivityForResult(intent, 2002);
    }

    public void showBindConfirm(final AppBindCheckResult checkResult) {
        // The negative label defaults to the delete text. With both a listener and an override
        // host it becomes the cancel text, which matches ConfirmClickListener: in that case it
        // only reports onCancel.
        String btnText = activity.getString(R.string.sc_bind_check_confirm_dialog_delete_btn);
        Activity a = activity;
        if (listener != null) {
            if (overrideActivity != null) {
                btnText = a.getString(R.string.sc_confirm_dialog_default_btn_cancel);
                a = overrideActivity;
            }
        }
        // Later calls reuse the existing dialog, so a different checkResult changes neither the
        // shown message nor the result held by the positive listener.
        if (confirmDialog == null) {
            confirmDialog = new ActionDialog(a);
            confirmDialog.setContent(checkResult.getMessage());
            confirmDialog.setNegativeButton(btnText,
                    new ConfirmClickListener(this, a));
            confirmDialog.setPositiveButton(
                    a.getString(R.string.sc_bind_check_confirm_dialog_ok_btn),
                    new BindConfirmOkListener(this, a, checkResult));
        }
        if (a != null) {
            if (!a.isFinishing()) {
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        }
    }

    public void startBind(String action, final String title) {
        startBindFlow(null, action, title, null);
    }

    public void startBindWithSource(final String action, final String title, String from) {
        startBindFlow(null, action, title, from);
    }

    public void startBindFlow(BindListener listener, String action, final String title, final String from) {
        // When nobody is logged in the flow ends silently: no loading dialog, no callback, and
        // listener and overrideActivity keep their old values.
        account = SecurityPrefs.getInstance(activity).getCurLoginAccount();
        if (account == null) {
            return;
        }
        this.listener = listener;
        // Clearing the override makes every dialog of this flow use activity.
        this.overrideActivity = null;

        showLoading();

        // Kept so that a "0" check result with no listener can restart the flow with the same action.
        pendingAction = action;

        AppBindManager manager = new AppBindManager();
        // preAppOperate reads the current login again itself. The outcome comes back through
        // OperatePreCallback, which holds this call's action, title and from.
        manager.preAppOperate(new OperatePreCallback(this, action, title, from), activity, action, from);
    }

    public void showMessageDialog(String msg) {
        Activity a = activity;
        if (listener != null) {
            if (overrideActivity != null) {
                a = overrideActivity;
            }
        }
        if (a != null) {
            if (!a.isFinishing()) {
                ActionDialog msgDialog = new ActionDialog(a);
                msgDialog.setContent(msg);
                // The positive button unbinds the current login account through
                // RebindClickListener.
                msgDialog.setPositiveButton(new RebindClickListener(this));
                msgDialog.show();
            }
        }
    }

    void startAction(BindListener listener, Account account) {
        startAccountAction(listener, null, account);
    }

    /**
     * Entry point for a caller-chosen account and an optional dialog host. The failure dialog's
     * retry button comes back here with the stored values, and the check result arrives through
     * BindCheckCallback.
     */
    public void startAccountAction(BindListener listener, Activity overrideActivity, Account account) {
        this.listener = listener;
        this.overrideActivity = overrideActivity;
        this.account = account;

        showLoading();

        AppBindManager appBindManager = new AppBindManager();
        appBindManager.checkAppBind(new BindCheckCallback(this), activity, account);
    }

    public void startLockGuide() {
        SecurityPrefs pref = SecurityPrefs.getInstance(activity);
        boolean isFingerprintLock = pref.isFingerprintLock();
        // The guide opens only when no fingerprint lock is set and the stored app lock string is
        // empty.
        if (!isFingerprintLock && TextUtils.isEmpty(SecurityPrefs.getInstance(activity).getAppLock())) {
            Intent guide = new Intent(activity, LockGuideActivity.class);
            // The SDK check comes first because getSystemService(Class) and FingerprintManager
            // need API 23. lock_type is 0 only when fingerprint hardware is detected on API 23 or
            // later, so an API 22 device always gets 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.getSystemService(FingerprintManager.class) != null
                    && activity.getSystemService(FingerprintManager.class).isHardwareDetected()) {
                guide.putExtra("lock_type", 0);
            } else {
                guide.putExtra("lock_type", 1);
            }
            activity.startActivityForResult(guide, 1004);
        }
    }

    /**
     * Codes are compared as strings, so getCode() must not be null. 63207 goes straight to binding
     * and leaves the loading dialog up. 63210 shows a message. "0" reports onSuccess, or restarts
     * startBind with pendingAction when there is no listener. Any other code opens bindToken as a
     * page when it is non-empty, and shows the failure dialog otherwise.
     */
    public void handleCheckResult(AppBindCheckResult result) {
        if (result.getCode().equals("63207")) {
            startAuthorize(null);
        } else if (result.getCode().equals("63210")) {
            dismissDialog(loadingDialog);
            showMessageDialog(result.getMessage());
        } else if (result.getCode().equals("0")) {
            if (listener != null) {
                dismissDialog(loadingDialog);
                listener.onSuccess();
            } else {
                // The restart passes a null title and no from value. The loading dialog stays up,
                // so showLoading does not show a second one.
                startBind(pendingAction, null);
            }
        } else {
            if (!TextUtils.isEmpty(result.bindToken)) {
                dismissDialog(loadingDialog);
                // bindToken is used as the page URL, and the page's result returns as request code
                // 2001.
                openWebview(result.bindToken, activity.getString(R.string.sc_app_bind_title), "load_with_pass_sdk");
            } else {
                dismissDialog(loadingDialog);
                showBindFailDialog(result.getMessage());
            }
        }
    }

    public void showBindFailDialog(String errMsg) {
        Activity a = activity;
        if (listener != null) {
            if (overrideActivity != null) {
                a = overrideActivity;
            }
        }
        if (a != null) {
            if (!a.isFinishing()) {
                ActionDialog failedDialog = new ActionDialog(a);
                failedDialog.setContentRes(R.string.sc_security_account_bind_fail_title);
                failedDialog.setPrompt(errMsg);
                failedDialog.setNegativeButton(new CancelClickListener(this));
                // The retry label is read from activity even when the dialog is hosted on
                // overrideActivity. Retry reruns startAccountAction and cancel reports onCancel.
                failedDialog.setPositiveButton(activity.getString(R.string.sc_security_account_bind_fail_retry),
                        new RetryClickListener(this));
                failedDialog.show();
            }
        }
    }

    private void dismissDialog(Dialog dialog) {
        Activity a = activity;
        if (listener != null) {
            if (overrideActivity != null) {
                a = overrideActivity;
            }
        }
        // UiUtils gets the same host choice that the dialog methods use.
        UiUtils.dismissDialog(a, dialog);
        // Clears the static loadingDialog whatever dialog was passed. Every call in this class
        // passes loadingDialog.
        loadingDialog = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1004 comes from startLockGuide and needs no follow-up.
            case 1004:
                // done nothing
                break;
            case 2001:
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    // sid stays "" when data is null, and becomes null when the extra is absent.
                    // appBind only sets request.authSid when it is non-empty.
                    String sid = "";
                    if (data != null) {
                        sid = data.getStringExtra("authsid");
                    }
                    startAuthorize(sid);
                }
                break;
        }
    }

    /**
     * Callbacks for a bind flow. Each has an empty body, so a subclass overrides only the ones it
     * needs, and onRetry fires when openWebview launches a page.
     */
    public abstract static class BindListener {
        public void onCancel() {

        }

        public void onSuccess() {

        }

        public void onFinish() {
        }

        public void onRetry() {
        }
    }

}
