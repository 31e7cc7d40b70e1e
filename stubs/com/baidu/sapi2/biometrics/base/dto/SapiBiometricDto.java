/* Stand-in for the biometrics base SDK's request base class. */
package com.baidu.sapi2.biometrics.base.dto;

public class SapiBiometricDto {
}
