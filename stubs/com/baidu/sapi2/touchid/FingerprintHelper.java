/* Stand-in for the sign-in SDK's fingerprint helper: shows its dialog and asks the framework's
 * FingerprintManager (the device) for a finger; the callback gets 0 on a match, otherwise the
 * failure (the framework's error code, or -1 without a usable sensor). A finger that does not match
 * leaves the dialog open for another try; its cancel button ends the request. */
package com.baidu.sapi2.touchid;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.baidu.sapi2.views.FingerprintDialog;

public class FingerprintHelper {

    private final Activity activity;
    private final FingerprintDialog dialog;

    public FingerprintHelper(Activity activity, FingerprintDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void startAuthenticate(int requestType, final FingerprintCallback callback) {
        final FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            callback.onCall(-1);
            return;
        }
        final CancellationSignal cancel = new CancellationSignal();
        dialog.setOnCancel(new Runnable() {
            @Override
            public void run() {
                cancel.cancel();
            }
        });
        dialog.show();
        manager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onCall(0);
            }

            @Override
            public void onAuthenticationFailed() {
                dialog.showRetry();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                callback.onCall(errorCode == 0 ? -1 : errorCode);
            }
        }, null);
    }
}
