/* Stand-in for the biometrics base SDK's callback interface. */
package com.baidu.sapi2.biometrics.base.callback;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;

public interface SapiBiometricCallback<T extends SapiBiometricResult> {

    void onSuccess(T result);

    void onFailure(T result);

    void onStart();

    void onFinish();
}
