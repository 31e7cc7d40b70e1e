/* Stand-in for the sign-in SDK's fingerprint check: 0 when this device can use fingerprints (API 23+,
 * a sensor, at least one enrolled finger); 1 below API 23, 2 without a sensor, 3 with none enrolled. */
package com.baidu.sapi2.touchid;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.baidu.sapi2.SapiConfiguration;

public final class FingerprintUtil {

    private FingerprintUtil() {
    }

    public static int getFingerPrintState(SapiConfiguration configuration) {
        if (Build.VERSION.SDK_INT < 23 || configuration == null) {
            return 1;
        }
        FingerprintManager manager = configuration.context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            return 2;
        }
        return manager.hasEnrolledFingerprints() ? 0 : 3;
    }
}
