/*
 * Looks up signature registration status through SignatureHttpService.getSignatureRegStatus and
 * forwards each event to the caller's SapiBiometricCallback. Success becomes a new result with
 * code 0 only, while failure copies the code and message into a fresh SapiBiometricResult. No UI
 * is shown.
 */
package com.baidu.sapi2.biometrics.signature.activity;

import android.content.Context;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.signature.SignatureHttpService;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;

public class SignatureStatusActivity {

    public void getSignatureStatus(final Context context, final SapiBiometricCallback callback, SignatureStatItem item) {

        SignatureHttpService service = new SignatureHttpService(context);

        SapiBiometricCallback cb = new SapiBiometricCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(SapiBiometricResult result) {
                // Whatever the service returned on success is dropped, so the caller can tell only
                // success from failure, never the status details.
                SapiBiometricResult signatureResult = new SapiBiometricResult();
                signatureResult.setResultCode(0);
                callback.onSuccess(signatureResult);
            }

            @Override
            public void onFailure(SapiBiometricResult result) {
                SapiBiometricResult signatureResult = new SapiBiometricResult();
                // Copying into a new object hands the caller the code and message but not the
                // service's result instance.
                signatureResult.setResultCode(result.getResultCode());
                signatureResult.setResultMsg(result.getResultMsg());
                callback.onFailure(signatureResult);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
        service.getSignatureRegStatus(cb, item);
    }
}
