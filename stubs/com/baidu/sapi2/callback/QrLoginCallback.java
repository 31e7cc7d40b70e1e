/* Stand-in for the sign-in SDK's QR-login callback. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.QrLoginResult;
import com.baidu.sapi2.shell.result.WebAuthResult;

public abstract class QrLoginCallback {
    public abstract void onFinish(QrLoginResult result);

    /** A QR code that logs in this app itself (the stand-in's codes are all for the other side). */
    public abstract void onLocalLogin(WebAuthResult result);
}
