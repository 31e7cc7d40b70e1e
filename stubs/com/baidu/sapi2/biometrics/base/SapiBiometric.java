/* Stand-in for the biometrics base SDK's SapiBiometric interface (the maker's SDK, not in this repository). */
package com.baidu.sapi2.biometrics.base;

import android.content.Context;

import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;

public interface SapiBiometric {

    void config(SapiBiometricConfiguration configuration);

    void execute(SapiBiometricOperation operation, SapiBiometricCallback callback, SapiBiometricDto dto,
            Context context);

    SapiBiometricConfiguration getConfiguration();

    default SapiBiometricCallback getCallback() {
        return null;
    }

    default void recycle() {
    }
}
