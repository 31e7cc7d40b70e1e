/* Stand-in for the biometrics base SDK's operation marker interface. */
package com.baidu.sapi2.biometrics.base;

public interface SapiBiometricOperation {
}
