/* Stand-in for the biometrics base SDK's result base class: a code and a message, with default
 * messages per code in msgMap. */
package com.baidu.sapi2.biometrics.base.result;

import java.util.HashMap;
import java.util.Map;

public class SapiBiometricResult {

    protected Map<Integer, String> msgMap = new HashMap<Integer, String>();

    private int resultCode;

    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        if (resultMsg == null) {
            return msgMap.get(resultCode);
        }
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
