/*
 * Runs one fingerprint check for a host activity and drives the dialogs around it.
 * startAuthenticate stores the verify type, makes sure the CancellationSignal is not already
 * cancelled, starts FingerprintManager.authenticate with this object as the callback, and shows a
 * verifying dialog. The framework then calls back here. A failed match lowers a retry count kept
 * in SecurityPrefs and shows a retry dialog until the count reaches zero. An error resets that
 * count and can show a lockout dialog. A success clears the stored error time and notifies the
 * host if it is one of three lock activities. The package listener classes hold this object and
 * call stopAuthenticate or read its package-visible dialogs and fields.
 */
package com.baidu.passport.securitycenter.lock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.lock.LockGuideActivity;
import com.baidu.passport.securitycenter.activity.lock.LockStateActivity;
import com.baidu.passport.securitycenter.activity.lock.VerifyFingerLockActivity;
import com.baidu.passport.securitycenter.view.ConfirmDialog;
import com.baidu.sapi2.utils.Log;

@TargetApi(23)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    public static final String TAG = "n";
    private FingerprintManager.CryptoObject cryptoObject = null;
    SCBaseActivity activity;
    ConfirmDialog accountLoginDialog;
    private CancellationSignal cancellationSignal = null;
    Context context;
    ConfirmDialog fingerprintDialog;
    private FingerprintManager fingerprintManager;
    private SecurityPrefs settings;
    private ConfirmDialog syslockDialog;
    /**
     * Stays -1 until startAuthenticate sets it. onAuthenticationError acts only on 1 and 0, and
     * AccountLoginVerifyClickListener reads it to choose its extra.
     */
    int verifyType = -1;

    public FingerprintAuthCallback(SCBaseActivity activity, FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        context = activity;
        this.activity = activity;
        fingerprintManager = manager;
        this.cryptoObject = cryptoObject;
        // init must run before any callback, because every callback uses settings and the dialogs
        // that init creates.
        init();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        Log.e(TAG,"Authentication error:" + errMsgId + errString);
        stopAuthenticate();
        // Every error resets the stored retry count to 6, so the next attempt starts with a full
        // count whatever the previous one used.
        settings.setFingerprintLockRemainingRetryCount(6);
        // 7 is the value of FingerprintManager.FINGERPRINT_ERROR_LOCKOUT. With any other code the
        // method only stops authentication; with 7 and a verifyType other than 0 or 1 it also
        // shows nothing.
        if(errMsgId == 7) {
            if(verifyType == 1) {
                showSyslockDialog(context.getString(R.string.sc_app_fingerprint_syslock_splash));
            } else if(verifyType == 0) {
                showTooManyAttemptsDialog();
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Log.e(TAG,"Authentication failed ");
        // The count is persisted, so it carries over between instances. Starting from 6, failures
        // one to five leave 5 down to 1 and show the retry dialog. The sixth leaves 0, stops
        // authentication and restores 6.
        settings.setFingerprintLockRemainingRetryCount(settings.getFingerprintLockRemainingRetryCount() - 1);
        if(settings.getFingerprintLockRemainingRetryCount() > 0) {
            showRetryDialog();
        } else {
            stopAuthenticate();
            settings.setFingerprintLockRemainingRetryCount(6);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        Log.e(TAG,"Authentication help:" + helpMsgId + helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // Storing 0 clears the last fingerprint error time on every successful match.
        settings.setLastFingerprintError(0L);
        if(fingerprintDialog != null) {
            UiUtils.dismissDialog(activity, fingerprintDialog);
        }
        if(syslockDialog != null) {
            UiUtils.dismissDialog(activity, syslockDialog);
        }
        // The host is checked against three activity types in turn. A host of any other type gets
        // no notification, although its dialogs are still dismissed.
        if((activity != null) && (activity instanceof VerifyFingerLockActivity)) {
            ((VerifyFingerLockActivity) activity).onFingerprintAuthenticated();
        }
        if((activity != null) && (activity instanceof LockStateActivity)) {
            ((LockStateActivity) activity).onFingerprintAuthenticated();
        }
        if((activity != null) && (activity instanceof LockGuideActivity)) {
            ((LockGuideActivity) activity).onFingerprintAuthenticated();
        }
    }

    /**
     * The CancellationSignal is created only on API 16 and later, and the other methods guard
     * their use of it with the same check. The account-login dialog is not built here;
     * showSyslockDialog creates it on first use.
     */
    private void init() {
        if(Build.VERSION.SDK_INT >= 16) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintDialog = new ConfirmDialog(context, R.style.SCDialog);
        syslockDialog = new ConfirmDialog(context, R.style.SCDialog);
        settings = SecurityPrefs.getInstance(context);
    }

    private void showTooManyAttemptsDialog() {
        // Dismisses any lockout or retry content first, then reuses the same dialog object and
        // overwrites its title, buttons and listeners.
        UiUtils.dismissDialog((Activity) context, syslockDialog);
        if(syslockDialog == null) {
            syslockDialog = new ConfirmDialog(context, R.style.SCDialog);
        }
        syslockDialog.setIconResource(R.drawable.sc_lock_type_fingerprint);
        syslockDialog.setBoldTitle(context.getString(R.string.sc_unlock_finger_too_much_syslock_set));
        syslockDialog.hideContent();
        syslockDialog.setButtonCount(1);
        syslockDialog.setPositiveButton(
                context.getString(R.string.sc_unlock_finger_unlcok_cancel), new SysLockCancelClickListener(this));
        syslockDialog.setOnCancelListener(new SysLockOutsideCancelListener(this));
        syslockDialog.setCanceledOnTouchOutside(false);
        syslockDialog.setCancelable(false);
        // Shows the dialog only if it is not already showing and the host activity is not
        // finishing.
        if((!syslockDialog.isShowing()) && (!((Activity) context).isFinishing())) {
            syslockDialog.show();
        }
    }

    private void showVerifyingDialog() {
        UiUtils.dismissDialog(activity, fingerprintDialog);
        UiUtils.dismissDialog(activity, syslockDialog);
        fingerprintDialog.setBoldTitle(context.getString(R.string.sc_lock_finger_verifying));
        fingerprintDialog.hideContent();
        fingerprintDialog.setIconResource(R.drawable.sc_lock_type_fingerprint);
        fingerprintDialog.setButtonCount(1);
        // The dialog cannot be cancelled by touch or back, so the cancel button is the normal way
        // out. The cancel listener covers any other cancel path by stopping authentication.
        fingerprintDialog.setOnCancelListener(new VerifyOutsideCancelListener(this));
        fingerprintDialog.setPositiveButton(
                context.getString(R.string.sc_lock_finger_verifying_cancel), new VerifyCancelClickListener(this));
        fingerprintDialog.setCanceledOnTouchOutside(false);
        fingerprintDialog.setCancelable(false);
        if((!fingerprintDialog.isShowing()) && (!((Activity)context).isFinishing())) {
            fingerprintDialog.show();
        }
    }

    /**
     * Starts a check with the given verify type. Before calling it again, the previous check
     * should have been stopped or finished, because a still-active CancellationSignal is reused
     * rather than replaced.
     */
    @TargetApi(23)
    public void startAuthenticate(int verifyType) {
        this.verifyType = verifyType;
        // stopAuthenticate leaves the signal cancelled, so a new signal is made here. Passing a
        // cancelled signal to authenticate would end the new check at once.
        if(Build.VERSION.SDK_INT >= 16 && cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        // Flags are 0 and the handler is null, so the framework picks its default handler for the
        // callbacks.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        showVerifyingDialog();
    }

    public void stopAuthenticate() {
        Log.e(TAG, "stopAuthenticate");
        UiUtils.dismissDialog(activity, fingerprintDialog);
        UiUtils.dismissDialog(activity, syslockDialog);
        if(Build.VERSION.SDK_INT >= 16) {
            // Cancels the current signal, then passes that same, now cancelled signal to
            // authenticate again. The isCanceled check in startAuthenticate is what later replaces
            // it.
            cancellationSignal.cancel();
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    private void showSyslockDialog(String title) {
        // The dialog is built once. Its title comes from the first call's argument, and later
        // calls only show it again.
        if(accountLoginDialog == null) {
            accountLoginDialog = new ConfirmDialog(context, R.style.SCDialog);
            accountLoginDialog.setIconResource(R.drawable.sc_lock_type_fingerprint);
            accountLoginDialog.setBoldTitle(title);
            accountLoginDialog.hideContent();
            accountLoginDialog.setButtonCount(2);
            accountLoginDialog.setPositiveButton(
                    context.getString(R.string.sc_unlock_use_account_pwd_login), new UseAccountPwdClickListener(this));
            accountLoginDialog.setNegativeButton(
                    context.getString(R.string.sc_unlock_finger_unlcok_cancel), new AccountLoginCancelClickListener(this));
            accountLoginDialog.setCanceledOnTouchOutside(false);
            accountLoginDialog.setCancelable(false);
        }
        if((!accountLoginDialog.isShowing()) && (!((Activity) context).isFinishing())) {
            accountLoginDialog.show();
        }
    }

    public void showRetryDialog() {
        UiUtils.dismissDialog(activity, fingerprintDialog);
        UiUtils.dismissDialog(activity, syslockDialog);
        // A fresh dialog replaces syslockDialog on each retry, so buttons and listeners from the
        // lockout dialog or an earlier retry do not carry over.
        syslockDialog = new ConfirmDialog(context, R.style.SCDialog);
        syslockDialog.setBoldTitle(context.getString(R.string.sc_app_fingerprint_lock_verify_try_again));
        syslockDialog.setIconResource(R.drawable.sc_lock_type_fingerprint);
        syslockDialog.hideContent();
        // Only a VerifyFingerLockActivity host gets a second button that switches to account
        // login. Other hosts get a single cancel button.
        if(activity instanceof VerifyFingerLockActivity) {
            syslockDialog.setButtonCount(2);
            syslockDialog.setPositiveButton(
                    context.getString(R.string.sc_unlock_use_account_pwd_login), new AccountLoginVerifyClickListener(this));
            syslockDialog.setNegativeButton(
                    context.getString(R.string.sc_unlock_finger_unlcok_cancel), new VerifyFingerCancelClickListener(this));
        } else {
            syslockDialog.setButtonCount(1);
            syslockDialog.setPositiveButton(
                    context.getString(R.string.sc_unlock_finger_unlcok_cancel), new SysLockRetryCancelClickListener(this));
        }
        syslockDialog.setOnCancelListener(new RetryOutsideCancelListener(this));
        syslockDialog.setCanceledOnTouchOutside(false);
        syslockDialog.setCancelable(false);
        if((!syslockDialog.isShowing()) && (!((Activity) context).isFinishing())) {
            syslockDialog.show();
        }
    }
}
