/*
 * Wraps SignatureHttpService.resetSignature for a caller's SapiBiometricCallback and shows a
 * progress dialog while the request runs. Each event is forwarded with a fresh result object:
 * success becomes code 0 only, and failure keeps the service's code and message. The instance
 * holds just the dialog reference, and a second reset on the same instance replaces it.
 */
package com.baidu.sapi2.biometrics.signature.activity;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.signature.R;
import com.baidu.sapi2.biometrics.signature.SignatureHttpService;
import com.baidu.sapi2.biometrics.signature.callback.SignatureResetCallback;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;
import com.baidu.sapi2.biometrics.signature.result.SignatureResetResult;
import com.baidu.sapi2.biometrics.signature.view.CustomProgressDialog;

public class SignatureResetActivity {

    /**
     * Replaced on each showProgress, so only the most recent dialog can be dismissed.
     */
    private ProgressDialog progressDialog;

    /**
     * Does nothing before the first onStart or once the dialog is already closed.
     */
    private void dismissProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress(Context context, String msg) {
        // A new dialog is built on each start with the given context.
        progressDialog = new CustomProgressDialog(context);
        progressDialog.show();
        progressDialog.setMessage(msg);
    }

    public void signatureClear(final Context context, final SapiBiometricCallback callback, SignatureStatItem item) {

        SignatureHttpService service = new SignatureHttpService(context);

        SignatureResetCallback cb = new SignatureResetCallback() {
            @Override
            public void onStart() {
                // The caller's onStart runs before the dialog appears.
                callback.onStart();
                showProgress(context, context.getString(R.string.sapi_sig_cancel_ing));
            }

            @Override
            public void onSuccess(SignatureResetResult result) {
                dismissProgress(context);

                // Only code 0 reaches the caller; nothing from the service's success result is
                // passed on.
                final SignatureResetResult signatureResetResult = new SignatureResetResult();
                signatureResetResult.setResultCode(0);
                callback.onSuccess(signatureResetResult);
            }

            @Override
            public void onFailure(SignatureResetResult result) {

                dismissProgress(context);
                SignatureResetResult signatureResult = new SignatureResetResult();

                // The code and message are copied into a new result, so the caller never holds the
                // service's object.
                signatureResult.setResultCode(result.getResultCode());
                signatureResult.setResultMsg(result.getResultMsg());
                callback.onFailure(signatureResult);
            }

            @Override
            public void onFinish() {
                // The caller's onFinish runs first, then the dialog is dismissed again in case
                // neither outcome callback closed it.
                callback.onFinish();
                dismissProgress(context);
            }
        };
        service.resetSignature(cb, item);
    }
}
